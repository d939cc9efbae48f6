/*
 * Base class that keeps one SQLiteDatabase handle for its subclasses; reload swaps the handle, so
 * later queries run against the new one.
 */
package my.com.privono.android.database;

import android.database.sqlite.SQLiteDatabase;

public class OperaDatabase {
	protected SQLiteDatabase mSqLite;

	public OperaDatabase(SQLiteDatabase sqlite) {
		mSqLite = sqlite;
	}
	

	public void reload(SQLiteDatabase sqlite) {
		mSqLite = sqlite;
	}
}
