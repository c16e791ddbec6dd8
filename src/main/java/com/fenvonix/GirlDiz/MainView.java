/*
 * Draws the screens of a menu-driven front end and handles their touches; nStage picks the screen:
 * main menu (0), a two-step portrait chooser (1), settings (2), a picture browser (3) and a
 * full-screen picture that fades in (100). The first onSizeChanged renders every bitmap, scaled
 * from a 480x320 layout to the real view size, and opens the sound pool; until then onDraw paints
 * nothing. onTouchEvent acts only when a finger lifts: it updates nStage and the selection fields,
 * plays a click and requests a redraw, and onDraw then paints from those same fields. The fade is
 * driven by RefreshHandler ticks that call UpData every 40 ms until the picture is fully opaque or
 * CanExit cancels it.
 */
package com.fenvonix.GirlDiz;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * myAct must be assigned before any settings, browse or start tap and before CanExit runs, because
 * those paths call into it.
 */
public class MainView extends View {
	public GirlDiz myAct;
	private Paint myPaint;
	/**
	 * Number of portraits; it sizes nPic and the three text arrays, sets how many cells wide the
	 * bitNu strip is, and is the modulus for every index wrap.
	 */
	public static final int PICMax=10;
	private Bitmap bitBtnBack;
	/**
	 * Current screen: 0, 1, 2, 3 or 100. onDraw, onTouchEvent and CanExit all branch on it.
	 */
	private int nStage;	
	/**
	 * Chooser step: 0 while picking the first portrait, 1 while picking the second, 2 once both
	 * are picked and the three buttons show.
	 */
	private int nSelIndex;
	/**
	 * Index of the first chosen portrait, or -1 for none; the browser reuses it to draw the
	 * thumbnail of the portrait being viewed.
	 */
	private int nLast;	
	private int nNext;	
	private int nScreenW;
	private int nScreenH;
	private int nSmallW;
	private int nSmallH;
	private int nTipx;
	private int nTipy;
	private int nLastx;
	private int nLasty;
	private int nNamex;
	private int nNamey;
	private int nZhiy;
	private int nOldy;
	private int nNextx;
	/**
	 * True until the first onSizeChanged has loaded the bitmaps; onDraw returns at once while it
	 * is set.
	 */
	private boolean bLoad;
	private Rect rstStart;
	private Rect rstPic;
	private Rect rstSet;
	private Bitmap bitMain;
	private Bitmap bitM2;
	private Bitmap bitNu;
	private Bitmap bitLast;
	private Bitmap bitNext;
	private Bitmap bitTip;
	private Bitmap bitmm1;
	private Bitmap bitSelmm;
	/**
	 * Portrait shown in the chooser and browser; the wrap arithmetic in onTouchEvent keeps it
	 * within 0..PICMax-1.
	 */
	private int nNuIndex;
	private int nNuW;
	private int nNuH;
	private int nNux;
	private int nNuy;
	private int nSuox;
	private int nSuoy;
	private Rect rstSelLast;
	private Rect rstSelNext;
	/**
	 * Whether the portrait on show can be tapped; when false onDraw lays a dark overlay over it.
	 */
	private boolean bSelEn;
	/**
	 * rstSrc and rstDst are scratch rectangles shared by onDraw and onTouchEvent, so every use
	 * rewrites all four edges before reading them.
	 */
	private Rect rstSrc;
	private Rect rstDst;
	private int nBtnW;
	private int nBtnH;
	private int nBtnSx;
	private int nBtnSy;
	private int nBtnLy;
	private int nBtnRy;
	private int nBtnSetx;
    private int nBtnSety;
    private int nPicIndex;
    /**
     * Opacity of the full-screen picture, from 10 when LoadSel starts the fade up to 255.
     */
    private int nPicSelAlpha;
    /**
     * One level per portrait; the constructor zeroes every entry, and only a value above 1 unlocks
     * browsing that portrait.
     */
    public int[] nPic;
    private String[] strName;
    private String[] strZhi;
    private String[] strOld;
    /**
     * Three slots per portrait: portrait i uses slots 3i and 3i+2. Every slot starts as pic0 and
     * keeps it unless the constructor sets it.
     */
    private int[] aryPic;
    private int nPicSel;    
    private SoundPool mySound;
    private int sndPress;
    /**
     * Set by CanExit to stop the fade; UpData ignores ticks while it is true.
     */
    private boolean bTimerCancel;
    private RefreshHandler myTimer=new RefreshHandler();
    /**
     * nVol and nMusic hold seekbar positions in 0..100.
     */
    public int nVol;
    public int nMusic;
    /**
     * nVol divided by 100, giving the 0..1 range that SoundPool.play expects.
     */
    private float fVol;

	// Fades in the selected picture step by step
	private void UpData(int nWhat)
	{
		// A tick that arrives after CanExit set the flag does nothing and queues no follow-up, so
		// the chain of ticks ends there.
		if(!bTimerCancel)
		{
		 if(nWhat==0)
		 {
			// From the starting 10, tick k gives 10+5k; tick 49 reaches exactly 255 and still
			// queues another, and tick 50 gives 260, which is clamped and ends the chain, about
			// two seconds after LoadSel.
			nPicSelAlpha+=5;
			if(nPicSelAlpha>255)
			{
				nPicSelAlpha=255;
			}
			else
			{
				// Only a picture that is not yet opaque schedules the next tick.
				myTimer.sleep(40, 0);
			}
     		postInvalidate();
		 }      
		}
	}
	/**
	 * Constructed with no arguments, the handler posts to the looper of the thread that creates
	 * the view, so UpData runs there.
	 */
	class RefreshHandler extends Handler {  
		  
        @Override  
        public void handleMessage(Message msg) {  
        	UpData(msg.what);  
        }  
      
        public void sleep(int delayMillis, int nWhat) {
        	// Dropping pending what-0 messages first means that starting the fade again restarts
        	// the single chain of ticks instead of running two side by side.
        	this.removeMessages(0);         	
            sendMessageDelayed(obtainMessage(nWhat), delayMillis);  
        }  
    }  
	  
	
	/**
	 * Sets up the arrays, text and default rectangles; the rectangle numbers are in 480x320 layout
	 * units and LoadPic rescales them once the real size is known.
	 */
	public MainView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		this.myPaint=new Paint();
		nPic=new int [PICMax];
		for(int i=0;i<PICMax;i++)
		{
			nPic[i]=0;
		}
		aryPic=new int[PICMax*3];
		for(int i=0;i<PICMax*3;i++)
		{
			// Fills every slot with pic0 first so no slot holds a resource id of zero.
			aryPic[i]=R.drawable.pic0;
		}
		this.rstStart=new Rect(168,253,311,294);
		this.rstPic=new Rect(10,253,153,294);
		this.rstSet=new Rect(326,253,469,294);
		this.rstSelLast=new Rect(180,139,228,187);
		this.rstSelNext=new Rect(375,139,423,187);
		this.rstSrc=new Rect();
		this.rstDst=new Rect();
		this.strName=new String[PICMax];
        this.strZhi=new String[PICMax];
        this.strOld=new String[PICMax]; 
		
		this.aryPic[0]=R.drawable.pic0;
		this.aryPic[2]=R.drawable.pic2;
		this.aryPic[3]=R.drawable.pic3;
		this.aryPic[5]=R.drawable.pic5;
		this.aryPic[6]=R.drawable.pic6;
		this.aryPic[8]=R.drawable.pic8;
		this.aryPic[9]=R.drawable.pic9;
		this.aryPic[11]=R.drawable.pic11;
		this.aryPic[12]=R.drawable.pic12;
		this.aryPic[14]=R.drawable.pic14;
		this.aryPic[15]=R.drawable.pic15;
		this.aryPic[17]=R.drawable.pic17;
		this.aryPic[18]=R.drawable.pic18;
		this.aryPic[20]=R.drawable.pic20;
		this.aryPic[21]=R.drawable.pic21;
		this.aryPic[23]=R.drawable.pic23;
		this.aryPic[24]=R.drawable.pic24;
		this.aryPic[26]=R.drawable.pic26;
		this.aryPic[27]=R.drawable.pic27;
		this.aryPic[29]=R.drawable.pic29;		
		// Starts on the main menu with no portraits chosen; bLoad holds off drawing until the
		// first layout.
		this.nStage=0;
		this.nSelIndex=0;
		this.nLast=-1;
		this.nNext=-1;
		this.bLoad=true;
		this.strName[0]="惠美";
		this.strName[1]="玛丽亚";
		this.strName[2]="杏子";
		this.strName[3]="雅仪";
		this.strName[4]="南西";
		this.strName[5]="白洁";
		this.strName[6]="兰斯特";
		this.strName[7]="古丽";
		this.strName[8]="明月";
		this.strName[9]="小丫";
		this.strZhi[0]="未知";
        this.strZhi[1]="未知";
        this.strZhi[2]="未知";
        this.strZhi[3]="未知";
        this.strZhi[4]="未知";
        this.strZhi[5]="未知";
        this.strZhi[6]="未知";
        this.strZhi[7]="未知";
        this.strZhi[8]="未知";
        this.strZhi[9]="未知";
		this.strOld[0]="26岁";
        this.strOld[1]="28岁";
        this.strOld[2]="20岁";
        this.strOld[3]="22岁";
        this.strOld[4]="24岁";
        this.strOld[5]="21岁";
        this.strOld[6]="23岁";
        this.strOld[7]="18岁";
        this.strOld[8]="23岁";
        this.strOld[9]="19岁";
	}
    @Override  
    public void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change loads; later size changes keep the bitmaps and positions
		// computed from the first size.
		if(this.bLoad)
		{			
			this.nScreenW=w;
			this.nScreenH=h;
			LoadPic();
		    LoadMusic();
			this.nStage=0;
			this.bLoad=false;
		}
    }	
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
		// The view leaves its window when its activity is destroyed; its sound pool goes with it.
		if (mySound != null) mySound.release();
    }	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmaps are null until LoadPic has run.
		if(this.bLoad)
		{   
			return;
		}

		if(this.nStage==0)
		{
			canvas.drawBitmap(bitMain, 0, 0, null);
		}
		else if(this.nStage==1)
		{
			canvas.drawBitmap(bitM2, 0, 0, null);
			canvas.drawBitmap(bitmm1, 0, 0, null);
			// Text size scales with height: 18 on a 320-pixel-high view, 27 on a 480-pixel one.
			this.myPaint.setTextSize(18*this.nScreenH/320);
			if(this.nSelIndex==0)
			{
				canvas.drawText("请选择您的上家", nTipx, nTipy, myPaint);
			}
			else
			if(this.nSelIndex==1)
			{
				canvas.drawText("请选择您的下家", nTipx, nTipy, myPaint);
			}
			else
			if(this.nSelIndex==2)
			{
				canvas.drawText("现在开始游戏?",nTipx,nTipy,myPaint);
			}
			// Each chosen portrait appears as a thumbnail: its cell in the strip is scaled into an
			// nSmallW by nSmallH box at the top.
			if(this.nLast!=-1)
			{
				this.rstSrc.top=0;
				this.rstSrc.bottom=this.nNuH;
				// The strip holds the portraits side by side, so cell i starts at nNuW*i; at 480
				// wide nNuW is 110, and portrait 3 spans x 330 to 440.
				this.rstSrc.left=this.nNuW*this.nLast;
				this.rstSrc.right=this.rstSrc.left+this.nNuW;			
				this.rstDst.top=this.nLasty;
				this.rstDst.bottom=this.rstDst.top+this.nSmallH;
				this.rstDst.left=this.nLastx;
				this.rstDst.right=this.rstDst.left+this.nSmallW;
				canvas.drawBitmap(this.bitNu, this.rstSrc, this.rstDst, null);
			}
			if(this.nNext!=-1)
			{
				this.rstSrc.top=0;
				this.rstSrc.bottom=this.nNuH;
				this.rstSrc.left=this.nNuW*this.nNext;
				this.rstSrc.right=this.rstSrc.left+this.nNuW;			
				this.rstDst.top=this.nLasty;
				this.rstDst.bottom=this.rstDst.top+this.nSmallH;
				this.rstDst.left=this.nNextx;
				this.rstDst.right=this.rstDst.left+this.nSmallW;
				canvas.drawBitmap(this.bitNu, this.rstSrc, this.rstDst, null);
			}
			// Steps 0 and 1 show the browsable portrait with arrows and details; step 2 shows the
			// three buttons instead.
			if(this.nSelIndex<2)
			{
				this.rstSrc.top=0;
				this.rstSrc.bottom=this.nNuH;
				this.rstSrc.left=this.nNuW*this.nNuIndex;
				this.rstSrc.right=this.rstSrc.left+this.nNuW;			
				this.rstDst.top=this.nNuy;
				this.rstDst.bottom=this.rstDst.top+this.nNuH;
				this.rstDst.left=this.nNux;
				this.rstDst.right=this.rstDst.left+this.nNuW;
				canvas.drawBitmap(this.bitNu, this.rstSrc, this.rstDst, null);
				if(!this.bSelEn)
				{
					// myPaint is shared with the text calls, so after the 192-alpha black overlay
					// it goes back to opaque white.
					this.myPaint.setARGB(192, 0, 0, 0);
					canvas.drawRect(this.rstDst, this.myPaint);
					this.myPaint.setARGB(255, 255, 255, 255);
				}
				canvas.drawBitmap(this.bitLast,this.rstSelLast.left,this.rstSelLast.top, null);
				canvas.drawBitmap(this.bitNext,this.rstSelNext.left,this.rstSelNext.top, null);
				canvas.drawBitmap(this.bitTip, nSuox, nSuoy, null);
				this.myPaint.setTextSize(16*this.nScreenH/320);
				canvas.drawText("姓名:"+strName[nNuIndex],nNamex,nNamey,myPaint);
				canvas.drawText("年龄:"+strOld[nNuIndex], nNamex, nZhiy, myPaint);
				canvas.drawText("请单击头像选择", nNamex, nOldy, myPaint);
			}
			else
			if(this.nSelIndex==2)
			{
				
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnSy, null);
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnLy, null);
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnRy, null);
				this.myPaint.setTextSize(24*this.nScreenH/320);
				this.myPaint.setARGB(255, 0, 255, 0);
				// Horizontal text inset inside a button, scaled from 50 layout units.
				int nTemp=50*this.nScreenW/480;
				canvas.drawText("开始游戏",this.nBtnSx+nTemp,this.nBtnSy+30*this.nScreenH/320,myPaint);
				canvas.drawText("重新选择",this.nBtnSx+nTemp,this.nBtnLy+30*this.nScreenH/320,myPaint);
				canvas.drawText("回主菜单",this.nBtnSx+nTemp,this.nBtnRy+30*this.nScreenH/320,myPaint);
				this.myPaint.setARGB(255, 255, 255, 255);
			}
		}
		else if(this.nStage==2)
		{
			canvas.drawBitmap(this.bitM2, 0, 0, null);
			canvas.drawBitmap(this.bitmm1, 0, 0, null);
			this.myPaint.setTextSize(18*this.nScreenH/320);
			canvas.drawText("请您设置游戏参数", nTipx, nTipy, myPaint);
			canvas.drawBitmap(this.bitBtnBack, nBtnSetx, nBtnSety, null);
			this.myPaint.setTextSize(24*this.nScreenH/320);
			this.myPaint.setARGB(255, 0, 255, 0);
			int nTemp=50*this.nScreenW/480;
			canvas.drawText("参数确认",this.nBtnSetx+nTemp,this.nBtnSety+30*this.nScreenH/320,myPaint);
			this.myPaint.setARGB(255, 255, 255, 255);
		}
		else if(this.nStage==3)//CG
		{			
			canvas.drawBitmap(this.bitM2, 0, 0, null);
			canvas.drawBitmap(this.bitmm1, 0, 0, null);
			this.myPaint.setTextSize(18*this.nScreenH/320);
			if(this.nPicIndex==0)
			{
			canvas.drawText("请点击选择人物!", nTipx, nTipy, myPaint);
			}
			else if(this.nPicIndex==1)
			{
			canvas.drawText("请您欣赏写真!", nTipx, nTipy, myPaint);
			}
			// nPicIndex 0 is the portrait browser and 1 is the menu of pictures for the chosen
			// portrait.
			if(this.nPicIndex==0)
			{
				this.rstSrc.top=0;
				this.rstSrc.bottom=this.nNuH;
				this.rstSrc.left=this.nNuW*this.nNuIndex;
				this.rstSrc.right=this.rstSrc.left+this.nNuW;			
				this.rstDst.top=this.nNuy;
				this.rstDst.bottom=this.rstDst.top+this.nNuH;
				this.rstDst.left=this.nNux;
				this.rstDst.right=this.rstDst.left+this.nNuW;
				canvas.drawBitmap(this.bitNu, this.rstSrc, this.rstDst, null);
				if(!this.bSelEn)
				{
					this.myPaint.setARGB(192, 0, 0, 0);
					canvas.drawRect(this.rstDst, this.myPaint);
					this.myPaint.setARGB(255, 255, 255, 255);
				}
				canvas.drawBitmap(this.bitLast,this.rstSelLast.left,this.rstSelLast.top, null);
				canvas.drawBitmap(this.bitNext,this.rstSelNext.left,this.rstSelNext.top, null);
				canvas.drawBitmap(this.bitTip, nSuox, nSuoy, null);
				this.myPaint.setTextSize(16*this.nScreenH/320);
				// A locked portrait still shows its name, but the lines below it change to a
				// prompt.
				if(this.bSelEn)
				{
				    canvas.drawText("姓名:"+strName[nNuIndex],nNamex,nNamey,myPaint);
				    canvas.drawText("年龄:"+strOld[nNuIndex], nNamex, nZhiy, myPaint);
				    canvas.drawText("请单击头像选择", nNamex, nOldy, myPaint);
				}
				else
				{
					canvas.drawText("姓名:"+strName[nNuIndex],nNamex,nNamey,myPaint);
				    canvas.drawText("还不能浏览CG!", nNamex, nZhiy, myPaint);
				    canvas.drawText("请您努力!", nNamex, nOldy, myPaint);
				}
			}
			else if(this.nPicIndex==1)
			{
				if(this.nLast!=-1)
				{
					this.rstSrc.top=0;
					this.rstSrc.bottom=this.nNuH;
					this.rstSrc.left=this.nNuW*this.nLast;
					this.rstSrc.right=this.rstSrc.left+this.nNuW;			
					this.rstDst.top=this.nLasty;
					this.rstDst.bottom=this.rstDst.top+this.nSmallH;
					this.rstDst.left=this.nLastx;
					this.rstDst.right=this.rstDst.left+this.nSmallW;
					canvas.drawBitmap(this.bitNu, this.rstSrc, this.rstDst, null);
				}				
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnSy, null);
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnLy, null);
				canvas.drawBitmap(this.bitBtnBack, nBtnSx, nBtnRy, null);
				this.myPaint.setTextSize(24*this.nScreenH/320);
				this.myPaint.setARGB(255, 0, 255, 0);
				int nTemp=50*this.nScreenW/480;
				canvas.drawText("写真图一",this.nBtnSx+nTemp,this.nBtnSy+30*this.nScreenH/320,myPaint);
				canvas.drawText("写真图二",this.nBtnSx+nTemp,this.nBtnLy+30*this.nScreenH/320,myPaint);
				canvas.drawText("重新选择",this.nBtnSx+nTemp,this.nBtnRy+30*this.nScreenH/320,myPaint);
				this.myPaint.setARGB(255, 255, 255, 255);
			}
		}
		else if(this.nStage==100)//FULL CG
		{
			canvas.drawBitmap(this.bitM2, 0, 0, null);
			// The alpha set by UpData blends the picture over the bitM2 background; the paint goes
			// back to opaque afterwards because text drawing shares it.
			this.myPaint.setAlpha(nPicSelAlpha);
			canvas.drawBitmap(this.bitSelmm, 0, 0,myPaint);
			this.myPaint.setAlpha(255);
		}
	}   
    /**
     * With false it loads nMusic and nVol into the two seekbars of the activity, both on a 0..100
     * scale; with true it reads them back, then calls SavePara and SetVolume, which runs after the
     * fields are updated.
     */
    private void UpdatePara(boolean bSave)
    {
    	SeekBar se;
    	if(!bSave)
    	{
	    	se=(SeekBar)this.myAct.findViewById(R.id.ctrlMusic);
	    	se.setMax(100);
	    	se.setProgress(this.nMusic);
	    	se=(SeekBar)this.myAct.findViewById(R.id.ctrlVol);
	    	se.setMax(100);
	    	se.setProgress(this.nVol);
    	}
    	else
    	{
	    	se=(SeekBar)this.myAct.findViewById(R.id.ctrlMusic);
	    	this.nMusic=se.getProgress();
	    	se=(SeekBar)this.myAct.findViewById(R.id.ctrlVol);
	    	this.nVol=se.getProgress();	
	    	this.myAct.SavePara();
	    	this.SetVolume();
    	}
    }
	/**
	 * Returns true only on the main menu. From the full picture it goes back to the browser and
	 * cancels the fade; from any other screen it goes back to the main menu and calls
	 * SetAbsVis(false); both of those return false.
	 */
	public boolean CanExit()
	{
		boolean bCan=true;
		if(this.nStage==0)
		{
			bCan=true;
		}
		else 
		if(this.nStage==100)
		{
			this.nStage=3;
			bTimerCancel=true;
			this.postInvalidate();
			bCan=false;
		}
		else
		{
			this.nStage=0;
			this.myAct.SetAbsVis(false);
			this.postInvalidate();
			bCan=false;
		}
		return bCan;
	}
	private void LoadMusic()
    {
		Context cont=this.getContext();
		// fVol is computed from whatever nVol holds at the first layout.
		this.fVol= this.nVol / 100.0f;
		// The pool allows up to six sounds at once on the music stream.
		mySound= new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		if (mySound == null) return;
		sndPress = mySound.load(cont, R.raw.menu, 3);
    }
    private void PlaySnd(int nFlag)
    {
    	// Only flag 0 makes a sound: the click, at fVol on both channels with priority 3, no loop
    	// and normal rate.
    	if(nFlag==0)
    	mySound.play(sndPress, fVol, fVol, 3, 0, 1.0f);
    }
    private void SetVolume()
    {
    	this.fVol= this.nVol / 100.0f;
    }	
	/**
	 * Computes every position and hit rectangle for the real view size, then renders each drawable
	 * once into a bitmap of its final size, so onDraw only copies pixels.
	 */
	private void LoadPic()
	{
		Resources r=this.getContext().getResources();
		Drawable d;
		this.myPaint.setAntiAlias(true);
		this.myPaint.setARGB(255,255,255,255);
		// Multiplying before dividing keeps integer precision; on an 800x480 view nLastx is
		// 300*800/480 = 500 and nLasty is 12*480/320 = 18.
		this.nLastx=300*this.nScreenW/480;
		this.nLasty=12*this.nScreenH/320;
		this.nNextx=380*this.nScreenW/480;
		this.nNamex=225*this.nScreenW/480;
		this.nNamey=250*this.nScreenH/320;
		this.nZhiy=275*this.nScreenH/320;
		this.nOldy=300*this.nScreenH/320;
		this.nBtnSx=203*this.nScreenW/480;
		this.nBtnSy=127*this.nScreenH/320;
		this.nBtnLy=191*this.nScreenH/320;
		this.nBtnRy=253*this.nScreenH/320;
		this.nNux=247*this.nScreenW/480;
		this.nNuy=97*this.nScreenH/320;
		this.nSuox=214*this.nScreenW/480;
		this.nSuoy=232*this.nScreenH/320;
		this.nSmallW=60*this.nScreenW/480;
		this.nSmallH=60*this.nScreenH/320;
		this.nBtnSetx=230*this.nScreenW/480;
		this.nBtnSety=260*this.nScreenH/320;
		this.nTipx=125*this.nScreenW/480;
		this.nTipy=48*this.nScreenH/320;
		// Scale the touch areas from the 480x320 layout to the screen size
		this.rstStart.left=168*this.nScreenW/480;
		this.rstStart.right=311*this.nScreenW/480;
		this.rstStart.top=253*this.nScreenH/320;
		this.rstStart.bottom=294*this.nScreenH/320;
		this.rstPic.left=10*this.nScreenW/480;
		this.rstPic.right=153*this.nScreenW/480;
		this.rstPic.top=253*this.nScreenH/320;
		this.rstPic.bottom=294*this.nScreenH/320;
		this.rstSet.left=326*this.nScreenW/480;
		this.rstSet.right=469*this.nScreenW/480;
		this.rstSet.top=253*this.nScreenH/320;
		this.rstSet.bottom=294*this.nScreenH/320;
		this.rstSelLast.left=180*this.nScreenW/480;
		this.rstSelLast.right=228*this.nScreenW/480;
		this.rstSelLast.top=139*this.nScreenH/320;
		this.rstSelLast.bottom=187*this.nScreenH/320;
		this.rstSelNext.left=375*this.nScreenW/480;
		this.rstSelNext.right=423*this.nScreenW/480;
		this.rstSelNext.top=139*this.nScreenH/320;
		this.rstSelNext.bottom=187*this.nScreenH/320;
		int nW=this.nScreenW;
		int nH=this.nScreenH;			
		// Full-screen backgrounds use RGB_565, which has no alpha, while the overlays below use
		// ARGB formats so their transparent parts are kept.
		this.bitMain=Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can0 = new Canvas(bitMain);
		d=r.getDrawable(R.drawable.main);
		d.setBounds(0,0,nW,nH);		
		d.draw(can0);
		
		this.bitM2=Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can1 = new Canvas(bitM2);
		d=r.getDrawable(R.drawable.m2);
		d.setBounds(0,0,nW,nH);		
		d.draw(can1);
		
		this.nNuW=110*this.nScreenW/480;
		this.nNuH=110*this.nScreenH/320;
		// The strip is PICMax cells wide; at 480 wide that is 1100 pixels by 110.
		nW=this.nNuW*PICMax;
		nH=this.nNuH;			
		this.bitNu=Bitmap.createBitmap(nW,nH, Bitmap.Config.RGB_565);
		Canvas can2 = new Canvas(bitNu);
		d=r.getDrawable(R.drawable.nu);
		d.setBounds(0,0,nW,nH);		
		d.draw(can2);
		
		nW=48*this.nScreenW/480;
		nH=48*this.nScreenH/320;			
		this.bitLast=Bitmap.createBitmap(nW,nH, Bitmap.Config.ARGB_4444);
		Canvas can3 = new Canvas(bitLast);
		d=r.getDrawable(R.drawable.last);
		d.setBounds(0,0,nW,nH);		
		d.draw(can3);
		
		this.bitNext=Bitmap.createBitmap(nW,nH, Bitmap.Config.ARGB_4444);
		Canvas can4 = new Canvas(bitNext);
		d=r.getDrawable(R.drawable.next);
		d.setBounds(0,0,nW,nH);		
		d.draw(can4);
		
		nW=177*this.nScreenW/480;
		nH=74*this.nScreenH/320;			
		this.bitTip=Bitmap.createBitmap(nW,nH, Bitmap.Config.ARGB_4444);
		Canvas can5 = new Canvas(bitTip);
		d=r.getDrawable(R.drawable.tip);
		d.setBounds(0,0,nW,nH);		
		d.draw(can5);
		
		nBtnW=195*this.nScreenW/480;
		nBtnH=41*this.nScreenH/320;
		nW=this.nBtnW;
		nH=this.nBtnH;
		this.bitBtnBack=Bitmap.createBitmap(nW,nH, Bitmap.Config.ARGB_8888);
		Canvas can80 = new Canvas(bitBtnBack);
		d=r.getDrawable(R.drawable.btnback);
		d.setBounds(0,0,nW,nH);		
		d.draw(can80);
		
		nW=287*this.nScreenW/480;
		// 320*nScreenH/320 is simply the view height.
		nH=320*this.nScreenH/320;			
		this.bitmm1=Bitmap.createBitmap(nW,nH, Bitmap.Config.ARGB_4444);
		Canvas can9 = new Canvas(bitmm1);
		d=r.getDrawable(R.drawable.mm1);
		d.setBounds(0,0,nW,nH);		
		d.draw(can9);		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Only finger lifts act. Returning true for every event keeps the rest of each gesture,
		// including the lift, coming to this view.
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
    	  int xx = (int) event.getX();
          int yy = (int) event.getY();
          if(this.nStage==0)
          {
        	  // The three menu areas sit side by side, so the else-if order is the order of the
        	  // hit tests.
        	  if(this.rstStart.contains(xx, yy))
        	  {
        		  this.PlaySnd(0);
        		  this.nStage=1;
        		  this.nSelIndex=0;
        		  this.nLast=-1;
            	  this.nNext=-1;
            	  this.nNuIndex=0;
            	  bSelEn=true;
            	  this.postInvalidate();
        	  }
        	  else
        	  if(this.rstPic.contains(xx, yy))
          	  {
        		  this.PlaySnd(0);
        		  // GetPicEn is called before nPic is read, just below.
        		  this.myAct.GetPicEn();
        		  this.nStage=3;
        		  this.nLast=-1;
        		  this.nNuIndex=0;
            	  this.nPicIndex=0;
            	  // The browser opens on portrait 0, tappable only when its level is above 1.
            	  if(this.nPic[this.nNuIndex]>1)
            	  {
                	  bSelEn=true;            		  
            	  }
            	  else
            	  {
            		  bSelEn=false;
            	  }
        		  this.postInvalidate();
          	  }
        	  else
        	  if(this.rstSet.contains(xx, yy))
          	  {
        		  this.PlaySnd(0);
        		  this.nStage=2;
        		  this.myAct.SetAbsVis(true);
        		  UpdatePara(false);
          		  this.postInvalidate();
          	  }
          }
          else
          {
        	  if(this.nStage==1)
        	  {
        		  if(this.nSelIndex<2)
        		  {
        			  if(this.rstSelLast.contains(xx, yy))
            		  {
        				this.PlaySnd(0);
        				// Adding PICMax before subtracting keeps the value non-negative before the
        				// modulus: index 0 becomes 10, then 9, then 9.
        				this.nNuIndex+=PICMax;
        				this.nNuIndex--;
        				this.nNuIndex%=PICMax;
        				// The portrait already taken as the first choice cannot be picked again as
        				// the second.
        				if(this.nNuIndex==this.nLast)
                    	{
                      	  bSelEn=false;
                        }
                        else
                        {
                      	  bSelEn=true;
                        }
        				this.postInvalidate();
        				return true;
        			  }
            		  else
            		  if(this.rstSelNext.contains(xx, yy))
            		  {
            			this.PlaySnd(0);
            			this.nNuIndex++;
        				this.nNuIndex%=PICMax;
        				if(this.nNuIndex==this.nLast)
                    	{
                      	  bSelEn=false;
                        }
                        else
                        {
                      	  bSelEn=true;
                        }
        				this.postInvalidate();
        				return true;
            		  }
            		  else
            		  {
            			  this.rstDst.top=this.nNuy;
       				      this.rstDst.bottom=this.rstDst.top+this.nNuH;
       				      this.rstDst.left=this.nNux;
       				      this.rstDst.right=this.rstDst.left+this.nNuW;
       				      if(bSelEn && this.rstDst.contains(xx, yy))
                		  {
                			this.PlaySnd(0);
                			// After the first pick the chooser moves one portrait on, so it does
                			// not start on the portrait just taken; picking 9 moves to 0.
                			if(this.nSelIndex==0)
                			{
                			this.nLast=this.nNuIndex;
                			this.nSelIndex=1;
                			this.nNuIndex++;
        				    this.nNuIndex%=PICMax;
        				    bSelEn=true;
                			}
                			else if(this.nSelIndex==1)
                			{
                			this.nNext=this.nNuIndex;
                			this.nSelIndex=2;
                			}
                			   this.postInvalidate();
        				   return true;                			
                		  }
            		  }
        		  }
        		  else
        		  if(this.nSelIndex==2)
        		  {
        			   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnSy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   // Both nLast and nNext are set by step 2, so the name lookups below have
	                   // valid indexes.
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                	   this.PlaySnd(0);
	                       Intent my=new Intent();
	                	   my.setClass(this.getContext(), GirlGame.class);
	                	   my.putExtra("LastName",this.strName[this.nLast]);
	                	   my.putExtra("NextName",this.strName[this.nNext]);
	                	   my.putExtra("nLast",this.nLast);
	                	   my.putExtra("nNext",this.nNext);
	                	   my.putExtra("nVol",this.nVol);
	                	   my.putExtra("nMusic",this.nMusic);
                           this.myAct.startActivity(my);
                           // The screen is reset to the main menu before the new activity covers
                           // this view, so that menu shows on return.
                           this.nStage=0;
                           return true;                       
        	           }
        			   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnLy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                	   this.PlaySnd(0);
	                	   this.nStage=1;
	                       this.nSelIndex=0;
	       				   this.nLast=-1;
	                 	   this.nNext=-1;
	                 	   this.nNuIndex=0;
	                 	   bSelEn=true;
	                 	   this.postInvalidate();
	                 	   return true;
	                   }
	                   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnRy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                	   this.PlaySnd(0);
	                	   this.nStage=0;
	                       this.postInvalidate();
	                       return true;
	                   }
        		  }
        	  }
        	  // Stage 1 taps that did not return also reach this point; the screen checks that
        	  // follow skip them because nStage is still 1.
        	  if(this.nStage==2)
        	  {
        		  this.rstDst.left=this.nBtnSetx;
	              this.rstDst.right=this.rstDst.left+this.nBtnW;
	              this.rstDst.top=this.nBtnSety;
	              this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	              if(this.rstDst.contains(xx, yy))
	              {
	            	  // Saving first runs SetVolume, so the click below already plays at the new
	            	  // volume.
	            	  this.UpdatePara(true);//SAVE
	                  this.PlaySnd(0);
	            	  this.nStage=0;
	            	  this.myAct.SetAbsVis(false);
			          this.postInvalidate();
	              }
        	  }
        	  else
        	  if(this.nStage==3)
        	  {
        		  if(this.nPicIndex==0)
        		  {
        			  if(this.rstSelLast.contains(xx, yy))
            		  {
        				this.PlaySnd(0);
        				this.nNuIndex+=PICMax;
        				this.nNuIndex--;
        				this.nNuIndex%=PICMax;
                    	// Unlike the chooser, locking here depends on the portrait's level in
                    	// nPic, not on an earlier choice.
                    	if(this.nPic[this.nNuIndex]>1)
                    	{
                      	  bSelEn=true;
                        }
                        else
                        {
                      	  bSelEn=false;
                        }
        				this.postInvalidate();
            		  }
            		  else
            		  if(this.rstSelNext.contains(xx, yy))
            		  {
            			this.PlaySnd(0);
            			this.nNuIndex++;
        				this.nNuIndex%=PICMax;
        				if(this.nPic[this.nNuIndex]>1)
                    	{
                      	  bSelEn=true;
                        }
                        else
                        {
                      	  bSelEn=false;
                        }
        				this.postInvalidate();
            		  }
            		  else
            		  {
            			  this.rstDst.top=this.nNuy;
       				      this.rstDst.bottom=this.rstDst.top+this.nNuH;
       				      this.rstDst.left=this.nNux;
       				      this.rstDst.right=this.rstDst.left+this.nNuW;
       				      if(bSelEn && this.rstDst.contains(xx, yy))
                		  {
                			this.PlaySnd(0);                			
                			// nLast is reused so the picture menu can draw the viewed portrait as
                			// a thumbnail.
                			this.nLast=this.nNuIndex;
                			this.nPicIndex=1;
                			this.postInvalidate();
                		  }
            		  }
        		  }
        		  else
        		  if(this.nPicIndex==1)
        		  {
        			   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnSy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                	   this.PlaySnd(0);
	                	   this.nStage=100;
	                	   // The first button shows slot 3i and the second slot 3i+2: portrait 4
	                	   // gives slots 12 and 14, and portrait 9 gives 27 and 29, the last two
	                	   // of the 30.
	                	   this.nPicSel=this.nNuIndex*3+0;
	                	   this.LoadSel();
        	           }
	                   else
	                   {
        			   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnLy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                	   this.PlaySnd(0);
	                       this.nStage=100;
	                       this.nPicSel=this.nNuIndex*3+2;
	                       this.LoadSel();
	                   }
	                   else
	                   {
	                   this.rstDst.left=this.nBtnSx;
	                   this.rstDst.right=this.rstDst.left+this.nBtnW;
	                   this.rstDst.top=this.nBtnRy;
	                   this.rstDst.bottom=this.rstDst.top+this.nBtnH;
	                   if(this.rstDst.contains(xx, yy))
	                   {
	                       this.PlaySnd(0);
	                	   this.nPicIndex=0;
	                	   this.postInvalidate();
	                   }
	                   }
	                   }
        		  }
        	  }
          }
		}
		return true;
	}
	/**
	 * Renders aryPic[nPicSel] into a screen-size bitmap and starts the fade; the previous
	 * picture's bitmap is recycled first so only one is held.
	 */
	private void LoadSel() 
	{
		Resources r=this.getContext().getResources();
		Drawable d;
		if(this.bitSelmm != null){this.bitSelmm.recycle();}
		this.bitSelmm=null;
		
		int nW=this.nScreenW;
		int nH=this.nScreenH;			
		this.bitSelmm=Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can0 = new Canvas(bitSelmm);
		d=r.getDrawable(this.aryPic[this.nPicSel]);
		d.setBounds(0,0,nW,nH);		
		d.draw(can0);
		
		// The fade starts at alpha 10, and a new flag-cleared chain of 40 ms ticks restarts it
		// even if an earlier fade was cancelled.
		this.nPicSelAlpha=10;
		bTimerCancel=false;
		this.myTimer.sleep(40, 0);
	    this.postInvalidate();		
	}
}
