/*
 * Full-screen game activity that adds an AdView banner to the footer layout, then fills the
 * GameView with the player names, indexes and sound levels passed in the launching Intent. It
 * shares the "com.fenvonix.GirlDiz" preferences with the menu: a sound flag is read at start and
 * written by SavePara, and GetMMPic advances the per-picture counters. Pausing the activity pauses
 * the view, and destroying it tears the view down.
 */
package com.fenvonix.GirlDiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.adview.AdViewTargeting;

public class GirlGame extends Activity implements AdViewInterface  {

    private GameView myView;
    public static final int PICMax=10; // 图片种类数
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
        setContentView(R.layout.game);

		LinearLayout footer = (LinearLayout) findViewById(R.id.adLayout);
        AdViewTargeting.setUpdateMode(AdViewTargeting.UpdateMode.EVERYTIME);
        AdViewLayout adLayout = new AdViewLayout(this,"YOUR_ADVIEW_SDK_KEY");
        adLayout.setAdViewInterface(this);
        footer.addView(adLayout);
        footer.invalidate();
        
		myView = (GameView) findViewById(R.id.myGame);
		myView.myAct=this;
		
		Intent my = getIntent();
		
        myView.myPlayer[0].strName=my.getStringExtra("LastName");
        myView.myPlayer[2].strName=my.getStringExtra("NextName");
        myView.nLast=my.getIntExtra("nLast", 0);
        myView.nNext=my.getIntExtra("nNext", 1);
        // The defaults here are 30, not the 5 that GirlDiz uses when a preference is missing, so a
        // launch without these extras gets higher levels.
        myView.nVol=my.getIntExtra("nVol", 30);
        myView.nMusic=my.getIntExtra("nMusic", 30);
        GetPara();        
    }
    
    protected void onPause() {
    	myView.GamePause();
    	super.onPause();
    }
    
    public void onDestroy() {
    	super.onDestroy();
    	myView.myDes();
    	System.gc();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    boolean bRet=true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	// The back key reaches the system only once the view's bShowMMEnd is set; otherwise
	    	// ExitShow is called and returning true consumes the key.
	    	if (myView.bShowMMEnd)
	    		bRet=super.onKeyDown(keyCode, event);  
	    	else  
	    		myView.ExitShow();
	    }  
	    else  
	    	bRet=super.onKeyDown(keyCode, event);  
	     return bRet;  
	}
	private void GetPara() {
		// 读取参数
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		myView.bVolEn = settings.getBoolean("bVolEn", true);
	}
	public void SavePara() {
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("bVolEn", myView.bVolEn);
		editor.commit();
	}
	/**
	 * Picks the drawable to show for picture nFlag, which must lie in 0..PICMax-1, or the lookup
	 * runs past the 30-entry table.
	 */
	public int GetMMPic(int nFlag) {
		int nPid;
		// The table has three slots per picture. The first and third slots get their own images,
		// and the middle slots keep pic0 but are never chosen below.
		int aryPic[] = new int[PICMax * 3];
		for (int i = 0; i < PICMax * 3; i++)
			aryPic[i] = R.drawable.pic0;
		aryPic[0] = R.drawable.pic0;
		aryPic[2] = R.drawable.pic2;
		aryPic[3] = R.drawable.pic3;
		aryPic[5] = R.drawable.pic5;
		aryPic[6] = R.drawable.pic6;
		aryPic[8] = R.drawable.pic8;
		aryPic[9] = R.drawable.pic9;
		aryPic[11] = R.drawable.pic11;
		aryPic[12] = R.drawable.pic12;
		aryPic[14] = R.drawable.pic14;
		aryPic[15] = R.drawable.pic15;
		aryPic[17] = R.drawable.pic17;
		aryPic[18] = R.drawable.pic18;
		aryPic[20] = R.drawable.pic20;
		aryPic[21] = R.drawable.pic21;
		aryPic[23] = R.drawable.pic23;
		aryPic[24] = R.drawable.pic24;
		aryPic[26] = R.drawable.pic26;
		aryPic[27] = R.drawable.pic27;
		aryPic[29] = R.drawable.pic29;
		
		int nTemp;
		// 读取参数
		SharedPreferences settings = getSharedPreferences(
				"com.fenvonix.GirlDiz", Activity.MODE_PRIVATE);
		nTemp = settings.getInt("nPic" + String.valueOf(nFlag), 0);
		// The stored counter rises to 1 on the first call for a picture and stays at 2 on every
		// later call.
		if (nTemp < 2)
			nTemp++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("nPic" + String.valueOf(nFlag), nTemp);
		editor.commit();
		
		// For nFlag 3, the first call returns aryPic[9] (pic9) and each later call returns
		// aryPic[11] (pic11).
		if (nTemp == 1)
			nPid = aryPic[nFlag * 3];
		else
			nPid = aryPic[nFlag * 3 + 2];
		return nPid;
	}
	/**
	 * Callbacks required by AdViewInterface; ad clicks and displays trigger no action here.
	 */
	public void onClickAd() {
	}
	public void onDisplayAd() {
	}
}
