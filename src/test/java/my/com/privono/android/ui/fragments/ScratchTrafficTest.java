package my.com.privono.android.ui.fragments;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.ui.MenuActivity;

import static org.robolectric.Shadows.shadowOf;

public class ScratchTrafficTest extends AppTest {
	@Test
	public void explore() throws Exception {
		loggedIn("ali");
		AppHost.start(MenuActivity.class, null);
		AppHost.settle(1500);
		((MenuActivity) AppHost.current()).SelectItem(2);
		AppHost.settle(2000);
		AppHost.print();
		AppHost.click(R.id.btn_new);
		AppHost.settle(2000);
		AppHost.print();
		AppHost.pick(R.id.cb_location, 1);
		AppHost.settle(500);
		AppHost.type(R.id.et_title, "Jam");
		((MapFragment) AppHost.current().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map)).getMap().click(new LatLng(3.5, 101.5));
		shadowOf(AppHost.current()).clickMenuItem(R.id.mnu_save);
		AppHost.settle(2000);
		AppHost.print();
		System.out.println(ShadowToast.getTextOfLatestToast());
		System.out.println(backend.state.traffic);
		shadowOf(AppHost.current()).clickMenuItem(R.id.mnu_save);
		AppHost.settle(2000);
		System.out.println(ShadowToast.getTextOfLatestToast());
		System.out.println(backend.state.traffic);
		AppHost.current().onBackPressed();
		AppHost.settle(2000);
		AppHost.print();
	}
}
