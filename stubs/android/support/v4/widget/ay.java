// Stand-in for the support library's cursor view binder (shortened name ay): the framework's
// SimpleCursorAdapter.ViewBinder.
package android.support.v4.widget;

import android.database.Cursor;
import android.view.View;

public interface ay {
	boolean a(View view, Cursor cursor, int columnIndex);
}
