/*
 * Full-screen menu activity that lays out a MainView, gives the view a reference to itself, and
 * moves the view's settings to and from the private "com.fenvonix.GirlDiz" preferences file.
 * Volume and music levels load when the activity is created and are written back by SavePara,
 * while GetPicEn loads the per-picture counters on demand. The back key reaches the system only
 * when the view's CanExit allows it.
 */
package com.fenvonix.GirlDiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

/**
 * Main menu activity; volume and music levels are kept in the "com.fenvonix.GirlDiz" preferences
 * file shared with GirlGame.
 */
public class GirlDiz extends Activity {

	private MainView myView;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
	    final int nW = dm.widthPixels;   
	    final int nH = dm.heightPixels;   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.main);
		myView = (MainView) findViewById(R.id.myMain);
		myView.myAct=this;
		// Sizes and places the inner line as fractions of a 480x320 reference screen, multiplying
		// before dividing so integer division truncates only once; on an 800x480 screen it becomes
		// 400x330 at (333,150).
		SetAbsLine(nW*240/480,nH*220/320,nW*200/480,nH*100/320);
		GetPara();
	}
	private void GetPara() {
		// 读取参数
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		myView.nVol = settings.getInt("nVol", 5);
		myView.nMusic = settings.getInt("nMusic", 5);
	}
	public void GetPicEn() {
		// 读取参数
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		// Reads one counter per picture under the keys "nPic0", "nPic1" and so on, using 0 for any
		// picture with no stored counter.
		for (int i = 0; i < MainView.PICMax; i++)
			myView.nPic[i] = settings.getInt("nPic"+String.valueOf(i), 0);
	}
	public void SavePara() {
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("nVol", myView.nVol);
		editor.putInt("nMusic", myView.nMusic);
		editor.commit();
	}
	public void SetAbsVis(boolean bVis) {
		 AbsoluteLayout ll=(AbsoluteLayout)findViewById(R.id.myAbs);
		 if (bVis) ll.setVisibility(View.VISIBLE);else ll.setVisibility(View.INVISIBLE);
	}
	public void SetAbsLine(int nW,int nH,int nX,int nY) {
		LinearLayout ll=(LinearLayout)findViewById(R.id.myAbsLine);
		AbsoluteLayout.LayoutParams tvLP=new AbsoluteLayout.LayoutParams(nW,nH,nX,nY);
		ll.setLayoutParams(tvLP);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Consumes the back key while the view's CanExit returns false, so the menu stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK&&!myView.CanExit()) {  
		     return true;  
		  }  
		return super.onKeyDown(keyCode, event);  
	}
}
