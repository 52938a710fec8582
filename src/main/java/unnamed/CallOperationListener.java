/*
 * Callback interface that takes one OperationType per onOperation call.
 */
package unnamed;

import com.mm.michat.call.entity.OperationType;

public interface CallOperationListener{

    public abstract void onOperation(final OperationType operation);
}
