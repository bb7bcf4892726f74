/*
 * Lets xUtils store DownloadState columns as INTEGER, writing value() and reading back through
 * DownloadState.valueOf(int).
 */
package com.lanvevio.idownload.filedownload.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * A converter to conver column state in db.
 * <p/>
 */
public final class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        int value = cursor.getInt(index);
        // A stored 6 gives SUCCESS; an unrecognised integer comes back as WAITING.
        return DownloadState.valueOf(value);
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        // Dereferences fieldValue, so a null state throws here.
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
