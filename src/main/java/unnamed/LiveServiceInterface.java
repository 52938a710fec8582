/*
 * A Binder interface with four calls. Stub is the service side: asInterface gives callers the Stub
 * itself inside the same process or a Proxy across processes, and onTransact unpacks each code and
 * writes the result. Proxy writes the interface token, transacts synchronously and reads the
 * exception marker before any result. Both sides must therefore keep the codes and the write order
 * in step.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The keep-alive services' binder interface (IMEventService and LiveServiceA bind each other), in
 * the form the aidl tool generates: the interface with its Stub (service side) and Proxy (client
 * side).
 */
public interface LiveServiceInterface extends IInterface {

    abstract class Stub extends Binder implements LiveServiceInterface {
        /**
         * Token written by every Proxy call and checked by enforceInterface; it must match on both
         * sides.
         */
        private static final String DESCRIPTOR = "unnamed.LiveServiceInterface";
        /**
         * Codes run up by one from FIRST_CALL_TRANSACTION; changing one side's numbering breaks
         * calls from the other.
         */
        static final int TRANSACTION_getServerName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onKeepAlive = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRelease = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isAlive = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when obj lives in this process, else a proxy that transacts with it. */
        public static LiveServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LiveServiceInterface) {
                return (LiveServiceInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the system's descriptor query with the token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServerName:
                    // Checks the token the Proxy wrote; a mismatch throws SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    String name = getServerName();
                    // The no-exception marker goes before the result, matching readException in
                    // Proxy.
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_onKeepAlive:
                    data.enforceInterface(DESCRIPTOR);
                    onKeepAlive();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRelease:
                    data.enforceInterface(DESCRIPTOR);
                    onRelease();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isAlive:
                    data.enforceInterface(DESCRIPTOR);
                    boolean alive = isAlive();
                    reply.writeNoException();
                    // A boolean crosses as an int, 1 or 0.
                    reply.writeInt(alive ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements LiveServiceInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getServerName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so the thread waits for the reply; a
                    // dead remote process throws a RemoteException.
                    remote.transact(TRANSACTION_getServerName, data, reply, 0);
                    // Rethrows an exception the service side wrote instead of the no-exception
                    // marker.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or reading throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onKeepAlive() throws RemoteException {
                call(TRANSACTION_onKeepAlive);
            }

            @Override
            public void onRelease() throws RemoteException {
                call(TRANSACTION_onRelease);
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAlive, data, reply, 0);
                    reply.readException();
                    // Any non-zero int reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared body for the calls that send nothing and return nothing.
             */
            private void call(int transaction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(transaction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    String getServerName() throws RemoteException;

    void onKeepAlive() throws RemoteException;

    void onRelease() throws RemoteException;

    boolean isAlive() throws RemoteException;
}
