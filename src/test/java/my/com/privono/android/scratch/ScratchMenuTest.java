package my.com.privono.android.scratch;

import java.io.PrintStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.ui.*;

public class ScratchMenuTest extends AppTest {
	long t0 = System.currentTimeMillis();
	void p(String s) { System.err.println("@@ " + (System.currentTimeMillis() - t0) + " " + s); }

	@Test
	public void comments() throws Exception {
		ShadowLog.stream = new PrintStream(new FileOutputStream("/tmp/menu-log.txt"), true);
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.until(() -> AppHost.current() instanceof MenuActivity, 20000);
		p("menu");
		((MenuActivity) AppHost.current()).SelectItem(12);
		AppHost.settle(8000);
		p("comm");
		AppHost.print();
		android.database.Cursor c = ((BaseActivity) AppHost.current()).getDatabase().rawQuery("select id, strtitle from tblopscomm", null);
		while (c.moveToNext()) p("row " + c.getString(0) + " " + c.getString(1));
		p("rows " + c.getCount());
		android.database.sqlite.SQLiteDatabase d = ((BaseActivity) AppHost.current()).getDatabase();
		p("intx " + d.inTransaction() + " path " + d.getPath());
		android.database.Cursor j = d.rawQuery("pragma journal_mode", null); j.moveToFirst(); p("jm " + j.getString(0));
		android.database.sqlite.SQLiteDatabase o = android.database.sqlite.SQLiteDatabase.openDatabase("/data/data/my.com.privono.android/privono.db", null, 0);
		android.database.Cursor k = o.rawQuery("select count(*) from tblopscomm", null); k.moveToFirst(); p("other " + k.getInt(0) + " " + o.inTransaction());
		android.database.Cursor dl = d.rawQuery("pragma database_list", null); while (dl.moveToNext()) p("dl " + dl.getString(1) + " " + dl.getString(2));
		android.database.Cursor dl2 = o.rawQuery("pragma database_list", null); while (dl2.moveToNext()) p("dl2 " + dl2.getString(1) + " " + dl2.getString(2));
		p("file " + new java.io.File("/data/data/my.com.privono.android/privono.db").length());
		android.database.Cursor k2 = d.rawQuery("select count(*) from tblHighway", null); k2.moveToFirst(); p("hw " + k2.getInt(0));
		try { o.execSQL("insert into tbllistidsync(idpostkey) values('x')"); p("other write ok"); } catch (Exception e) { p("other write " + e); }
		android.database.Cursor k3 = d.rawQuery("select count(*) from tbllistidsync", null); k3.moveToFirst(); p("app sees " + k3.getInt(0));
		for (android.app.Service sv : AppHost.services) p("svc " + sv);
	}
}
