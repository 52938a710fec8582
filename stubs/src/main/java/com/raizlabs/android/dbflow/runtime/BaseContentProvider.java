// Stand-in for DBFlow (outside code, not available here): the content-provider base; the app uses only its PropertyConverter, which maps a column name to its property.
package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider extends ContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String columnName);
    }
}
