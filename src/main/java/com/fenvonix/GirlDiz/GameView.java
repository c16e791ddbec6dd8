/*
 * Runs a three-seat landlord card game on a SurfaceView. Seat 1 is played by touch and seats 0 and
 * 2 are played by code. A Handler queues one delayed tick at a time into UpData, which steps
 * through dealing, bidding, handing over the three bottom cards, turns and scoring. A separate
 * thread redraws the whole table from the same fields about 25 times a second. Cards are ints 0 to
 * 53, counted per rank index into 15-slot arrays. The Find and is helpers and FullCP return
 * results through BufType, nTempMax, nBufLen and nTempPaiFlag, so each caller reads these right
 * after the call that filled them.
 */
package com.fenvonix.GirlDiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view is also the SurfaceHolder callback that starts and stops the drawing thread, and the
 * Runnable that this thread runs, so drawing and game logic read the same instance fields.
 */
public class GameView extends SurfaceView implements
	SurfaceHolder.Callback, Runnable
{
	/**
	 * Delivers the game clock: each message runs one UpData step on the looper of the thread that
	 * built the view, so game logic runs there and not on the drawing thread.
	 */
	class RefreshHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The message code is passed through, but UpData branches on nGameStage and myStage
			// rather than on it.
			UpData(msg.what);
		}

		/**
		 * Removes any pending message with what 0 before posting. Every caller passes 0, so at
		 * most one tick is queued and a newer delay replaces an older one: sleep(500, 0) followed
		 * by sleep(200, 0) leaves only the 200 ms tick.
		 */
		public void sleep(int delayMillis, int nWhat)
		{
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(nWhat), delayMillis);
		}
	};

	/**
	 * The only game clock. UpData ends most steps by scheduling the next one through it, and the
	 * touch handlers restart it after the player has acted.
	 */
	private RefreshHandler myTimer = new RefreshHandler();
//----------------------------------------------------------------
	private SoundPool mySound;
	/**
	 * Sample id returned by SoundPool.load; PlaySnd plays only this sample.
	 */
	private int    sndPress;
//----------------------------------------------------------------
	private Bitmap bitM2;
	/**
	 * Portraits cut from one strip of pictures: bitLast is drawn for seat 0 and bitNext for seat
	 * 2, taken from columns nLast and nNext.
	 */
	private Bitmap bitLast;
	private Bitmap bitNext;
	private Bitmap bitMyTou;
	private Bitmap bitLM;
	private Bitmap bitDZ;
	private Bitmap bitK1;
	private Bitmap bitK2;
	private Bitmap bitK3;
	/**
	 * Strip of 54 card faces, each nPaiW wide, in card-value order. Card v is drawn from source x
	 * = v * nPaiW.
	 */
	private Bitmap bitPP;
	private Bitmap bitPaiBack;
	private Bitmap bitBJ;
	private Bitmap bitBY;
	private Bitmap bitJDZ;
	private Bitmap bitBtn2;
	/**
	 * Button geometry is shared by DrawFace and onTouchEvent, so changing a value here moves both
	 * the drawn button and its touch area.
	 */
	private int myBtn3y;
	private int nBtn3H;
	private int nBtn3W;
	private int nBtn3disx;
	private int nBtn3disy;
	private Bitmap bitVolYes;
	private Bitmap bitVolNo;
	private Bitmap bitHome;
	private int nVolW;
	private int nVolH;
	
//----------------------------------------------------------------
	public GirlGame myAct;
	/**
	 * Loop flag for the drawing thread. surfaceDestroyed clears it, and run() leaves its loop
	 * after the frame in progress.
	 */
	private boolean bRun;
	/**
	 * Stays true until onSizeChanged has loaded the pictures and sounds; DrawFace draws nothing
	 * while it is set.
	 */
	private boolean bLoad;
	public boolean bGamePause;
	/**
	 * Set while the exit dialog is open. UpData idles and PlaySnd stays silent until the dialog's
	 * cancel button clears it.
	 */
	private boolean bExitShow;	
	public boolean bVolEn;
	/**
	 * Set once a computer seat has run out of money. DrawFace then fades in the end picture, and
	 * onTouchEvent ignores every touch from then on.
	 */
	public boolean bShowMMEnd;
	private AlertDialog ExitDlg;
//----------------------------------------------------------------
	private Thread DraThread;
	private SurfaceHolder myFace;
	/**
	 * Wall-clock deadline in milliseconds for the next frame, kept by run().
	 */
	private long lastTime;
	private int  nScreenW;
	private int  nScreenH;
	/**
	 * Card size on screen, scaled from 54 by 73 in a 480 by 320 layout.
	 */
	private int  nPaiW;
	private int  nPaiH;
	/**
	 * Volumes in percent. LoadMusic divides them by 100 once, so later changes need another
	 * LoadMusic call to take effect.
	 */
	public int   nMusic;
	public int   nVol;
//----------------------------------------------------------------
	public Player   myPlayer[] = new Player[3]; // 0=左 1=我(下) 2=右
	/**
	 * Seat that made the play now on the desk. When the turn comes back round to this seat, the
	 * other two have passed and it leads afresh.
	 */
	private int    nStartIndex;
	/**
	 * Seat whose turn it is. Turns advance 0, 1, 2, 0 through (nCurIndex + 1) % 3.
	 */
	private int    nCurIndex;
	/**
	 * Seat of the landlord, the seat whose player nFlag is 1, fixed in bidding stage 2.
	 */
	private int    nDZIndex;
	/**
	 * nDown is the seat after the landlord and nUp the seat before it. With nDZIndex 0, nDown is 1
	 * and nUp is 2.
	 */
	private int    nDown;
	private int    nUp;
	/**
	 * While this is 1, 2 or 3, UpData schedules no further tick, so only a button press by seat 1
	 * moves the game on.
	 */
	private int    myStage; // 0:等待 1:叫地主 2:主动出牌 3:跟牌
	private int    nClickx;
	private int    nClicky;
	/**
	 * The three cards left after each seat has been dealt 17. They are sorted in descending order
	 * and added to the landlord's hand in stage 2.
	 */
	private int[]  myDP = new int[3];
	/**
	 * Raised state of each of seat 1's cards, indexed like its aryPai. The raised cards are the
	 * selection that CheckCP and CheckGP test.
	 */
	private boolean myUp[] = new boolean[20];
	/**
	 * Copy of myUp taken at ACTION_DOWN, so that a drag flips each card relative to its state
	 * before the drag began.
	 */
	private boolean bSaveUP[] = new boolean[20];
	/**
	 * Set when a touch lands on a card, so the ACTION_UP that ends it is used up and does not also
	 * press a button.
	 */
	private boolean bSelPai;
	/**
	 * Top rank index of the combination last found or classified. The value 1000 marks the 52 and
	 * 53 pair, which is above every rank index.
	 */
	private int    nTempMax;
	/**
	 * Number of seats that have declined to bid in this deal; a third refusal sets bReNew.
	 */
	private int    nJPNum;
	/**
	 * Makes the next bidding tick redeal the cards instead of asking another seat.
	 */
	private boolean bReNew;
// 0=不出 1=单牌 2=对子 3=三个 4=三带1 5=三带2 6=炸弹 7=王炸
//        8=顺子 9=双顺 10=三顺 11=三顺带单 12=三顺带对 13=四带二
	private int    nTempPaiFlag;
	/**
	 * Type of the play on the desk. UpData treats any value below 1 as a free lead.
	 */
	private int    nPaiFlag; // -1=尚未出牌
	/**
	 * Number of cards in DeskPai, the play drawn in front of seat nDeskIndex.
	 */
	private int    nDeskLen;
	/**
	 * Second desk set, drawn in front of seat nDeskIndex2. It keeps the previous seat's play on
	 * screen next to the answer to it; 0 hides it.
	 */
	private int    nDeskLen2;
	private int    nDeskIndex;
	private int    nDeskIndex2;
	/**
	 * Top rank index of the desk play, which a following play of the same type must exceed.
	 */
	private int    nDeskMax;
	/**
	 * Rank counts written by ProcType. The next ProcType call overwrites them, so callers copy
	 * them at once.
	 */
	private int[]  TempType = new int[15];
	/**
	 * Rank counts of every card still held by the three seats, rebuilt from their aryNum after
	 * each play. Subtracting one seat's aryNum gives what the other two hold.
	 */
	private int[]  LeftPai = new int[15];
	/**
	 * Card values of the desk play, in the order they were taken from the hand.
	 */
	private int[]  DeskPai = new int[20];
	private int[]  DeskPai2 = new int[20];
	/**
	 * Scratch buffer for selected or kept cards; myCPAfter, CPAfter, CheckCP and CheckGP each
	 * refill it before use.
	 */
	private int[]  aryTemp = new int[20];
	/**
	 * Per-rank counts of the combination last found. Every Find helper clears it first, and
	 * CPAfter and TipAfter turn it into concrete cards.
	 */
	private int[]  BufType = new int[15];
	private Rect   rstSrc = new Rect();
	private Rect   rstDst = new Rect();
	private Rect   rstTemp = new Rect();
	private Paint  myPaint = new Paint();
	/**
	 * Horizontal step between cards laid on the desk.
	 */
	private int    nDeskDis;
	/**
	 * Desk position for each seat. nDeskx[2] is recomputed per play so that seat 2's cards end at
	 * the right edge.
	 */
	private int[]  nDeskx = new int[3];
	private int[]  nDesky = new int[3];
	/**
	 * Horizontal step between seat 1's cards, set by CalcDisx. It is also the width of each card's
	 * touch strip, except for the last card.
	 */
	private int    nDisx;
	/**
	 * Top of the hand row. A raised card is drawn nP1yUp higher and is hit-tested at that height.
	 */
	private int    nP1y;
	private int    nP1yUp;
	/**
	 * Left edge of seat 1's first card. DrawFace recomputes it each frame and ClickPai hit-tests
	 * with it, so it matches the hand only after a frame has been drawn for the current hand size.
	 */
	private int    nP1x;
	private int    nStr1x;
	private int    nStr1y;
	private int    nStr2x;
	private int    nStr2y;
	private int    nStr3x;
	private int    nStr3y;
	private int    nStrH;
	/**
	 * nOldW and nOldH size one cell of the portrait strip; nNewW and nNewH size the portrait on
	 * the table.
	 */
	private int    nOldW;
	private int    nOldH;
	private int    nNewW;
	private int    nNewH;
	/**
	 * Starts at 10 in NewGame. It doubles on each bomb or 52 and 53 pair, and once more at scoring
	 * when one side barely played.
	 */
	private int    nPoint; // 底注
	/**
	 * Portrait indices for seat 2 and seat 0. They select columns of the portrait strip and are
	 * passed to GetMMPic for the end picture.
	 */
	public int    nNext;
	public int    nLast;
	private int[]  myBtn3x = new int[3];
	private int    nPointx;
	private int    nBoardx;
	private int    nBoardy;
	/**
	 * Deal counter shown on the table. NewGame adds one, and a redeal after three refusals takes
	 * it back first so the count does not move.
	 */
	private int    nBoardNum = 0;
	/**
	 * UpData branches on this stage value, and DrawFace uses it to choose what to paint.
	 */
	private int    nGameStage; // 0开始 1叫地主 2发地主牌 3出牌 4一小局完
	private int    nHomex;
	private int    nMyToux;
	private int    nMyTouy;
	/**
	 * Number of cards in the combination last found.
	 */
	private int    nBufLen;
	private int    nTxtx;
	private int    nTxty;
	private int    nT1Disx;
	private int    nT2Disx;
	private int    nTDisy;
	private int    nK3x;
	private int    nK3y;
	private int    nOKx;
	private int    nOKy;
	private int    nVolx;
	private int    nVoly;
	private Bitmap bitMMShow;
	/**
	 * Alpha of the end picture: 10 when loaded, raised by 5 per frame up to 255.
	 */
	private int    nMMShowCnt;
	/**
	 * Seat whose name is drawn over the end picture.
	 */
	private int    nEndIndex;	
//----------------------------------------------------------------
	private int    nFaNum;
	private int    nFadis;
	private int    nFax;
	private int    nFay;
//----------------------------------------------------------------
	private int    nPBx;
	private int    nPBDis;
//----------------------------------------------------------------
	private int    nBJ0x;
	private int    nBJ0y;
	private int    nBJ1x;
	private int    nBJ1y;
	private int    nBJ2x;
	private int    nBJ2y;
	
//----------------------------------------------------------------
	private MediaPlayer myMusic;
	/**
	 * Effect volume and music volume, from 0 to 1.
	 */
	private float fVol;
	private float fVol2;

//----------------------------------------------------------------
	class Player
	{
		String strName;
		/**
		 * Card values sorted in descending order. Only the first nLeave entries count; the 20
		 * slots hold 17 dealt cards plus the 3 bottom cards.
		 */
		int[]  aryPai = new int[20];
		/**
		 * Per-rank counts of aryPai, kept in step by ProcPai. CalcGP subtracts from it while
		 * trying plans, and ProcPai or CPAfter rebuilds it from aryPai.
		 */
		int[]  aryNum = new int[15];
		int    nFlag; // 0=未定 1=地主 2=上家农民 3=下家农民
		/**
		 * Cards still in hand. During dealing it counts up from 0 to reveal the dealt cards.
		 */
		int    nLeave;
		/**
		 * Points won or lost in the last deal, set by CheckEnd and shown on the result panel.
		 */
		int    nPoint;
		/**
		 * Starts at 100 in the constructor. A seat below 1 ends the game when the result panel is
		 * confirmed.
		 */
		int    nMoney; 
		/**
		 * Number of plays this seat made in the deal. CheckEnd reads it to decide the extra
		 * doubling.
		 */
		int    nUpCnt;
		/**
		 * Badge flags. bJDZ is set when the seat bids, bBJ when it declines to bid, and bBY when
		 * it passes in play. DrawFace shows at most one of them per seat.
		 */
		boolean bJDZ;
		boolean bBJ;
		boolean bBY;
	}

//----------------------------------------------------------------
	class Ret1
	{
		/**
		 * FullCP result. nLen 0 means no way to play out the hand was found. Otherwise aryRet
		 * holds the per-rank counts of the first play, which has nLen cards, type nPaiFlag and top
		 * rank nMax.
		 */
		int    nMax;
		int    nLen;
		int    nPaiFlag;
		int    aryRet[] = new int[15];
	}

//----------------------------------------------------------------
	public static final boolean isPZ(int ax, int ay, int aw, int ah,
			int bx, int by, int bw, int bh)
	{
		// Rectangles that share an edge count as overlapping. With A at x 0 of width 10 and B at x
		// 10, bx <= ax + aw is 10 <= 10, which passes.
		if ((by + bh) >= ay && by <= (ay + ah) && (bx + bw) >= ax
				&& bx <= (ax + aw))
		{
			return true;
		}
		return false;
	}

//----------------------------------------------------------------
	private void myExit()
	{
		myAct.finish();
	}
	
//----------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only down, move and up events reach the game. Every path returns true, so the view keeps
		// receiving the rest of each gesture.
		int nTemp = event.getAction();
		if (nTemp != MotionEvent.ACTION_UP
				&& nTemp != MotionEvent.ACTION_DOWN
				&& nTemp != MotionEvent.ACTION_MOVE)
		{
			return true;
		}
		// While paused, lifting a finger only resumes the game. Music restarts just when sound is
		// on and the exit dialog is closed.
		if (bGamePause)
		{
			if (nTemp == MotionEvent.ACTION_UP)
			{
				bGamePause = false;
				if(!bExitShow)
				{
					if(bVolEn)
					{
						if (myMusic != null)
						{
							myMusic.start();
						}
					}
				}
			}
			return true;
		}
		// Once the end picture is showing, no touch has any effect.
		if(bShowMMEnd)
		{
			return true;
		}
		int xx = (int) event.getX();
		int yy = (int) event.getY();
		// The sound and home icons are tested before the stage handling, so they work in every
		// stage, including during the computer's turns.
		if(nTemp == MotionEvent.ACTION_UP)
		{
			rstTemp.left = nVolx;
			rstTemp.right = rstTemp.left + nVolW;
			rstTemp.top = nVoly;
			rstTemp.bottom = rstTemp.top + nVolH;
			if (rstTemp.contains(xx, yy))
			{
				if(bVolEn)
				{
					bVolEn = false;
				}
				else
				{
					bVolEn = true;
				}
				if(bVolEn)
				{
					if(!bGamePause)
					{
						if(!bExitShow)
						{
							if (myMusic != null)
							{
								myMusic.start();
							}
						}
					}
				}
				else 
				{
					if (myMusic != null)
					{
						if (myMusic.isPlaying())
						{
							myMusic.pause();
						}
					}
				}
				// The new sound setting is handed to the activity through SavePara after every
				// toggle.
				myAct.SavePara();
				return true;
			}
			rstTemp.left = nHomex;
			rstTemp.right = rstTemp.left + nVolW;
			rstTemp.top = nVoly;
			rstTemp.bottom = rstTemp.top + nVolH;
			if (rstTemp.contains(xx, yy))
			{
				ExitShow();
				return true;
			}
		}
		if (myStage == 1)
		{
			if (nTemp == MotionEvent.ACTION_UP)
			{
				// An up that ends a card touch is used up here, so a tap on a card near a button
				// cannot also press it.
				if(bSelPai)
				{
					bSelPai = false;
					return true;
				}
				rstTemp.top = myBtn3y;
				rstTemp.bottom = rstTemp.top + nBtn3H;
				rstTemp.left = myBtn3x[0];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					// A bid is taken at once. Stage 2 then makes nCurIndex, which is 1 here, the
					// landlord after one second.
					myPlayer[nCurIndex].bJDZ = true;
					nGameStage = 2;
					myTimer.sleep(1000, 0);
					myStage = 0;
					return true;
				}
				rstTemp.left = myBtn3x[1];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					myPlayer[nCurIndex].bBJ = true;
					// A refusal counts toward the three that force a redeal. Otherwise the turn
					// passes to seat 2 and the clock restarts.
					nJPNum++;
					if (nJPNum > 2)
					{
						bReNew = true;
						myTimer.sleep(500, 0);
					} else
					{
						nCurIndex++;
						nCurIndex %= 3;
						myTimer.sleep(500, 0);
					}
					myStage = 0;
					return true;
				}
			}
			// Cards can be raised or lowered during bidding as well; this only changes the
			// selection.
			if (ClickPai(nTemp, xx, yy))
			{
				return true;
			}
		} else if (myStage == 2)
		{
			if (nTemp == MotionEvent.ACTION_UP)
			{
				if(bSelPai)
				{
					bSelPai = false;
					return true;
				}
				rstTemp.top = myBtn3y;
				rstTemp.bottom = rstTemp.top + nBtn3H;
				rstTemp.left = myBtn3x[0];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					// CheckCP also sets nPaiFlag and nDeskMax for the lead. On failure the
					// selection is cleared, so the player starts over.
					if (CheckCP(1))
					{
						// A new lead clears the second desk set.
						nDeskLen2 = 0;
						myCPAfter();
						return true;
					} else
					{
						for (int i = 0; i < myPlayer[1].nLeave; i++)
						{
							myUp[i] = false;
						}
						return true;
					}
				}
				rstTemp.left = myBtn3x[1];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					// The second button here raises only the last card, which is the lowest one
					// because the hand is sorted in descending order.
					for (int i = 0; i < myPlayer[1].nLeave; i++)
					{
						myUp[i] = false;
					}
					myUp[myPlayer[1].nLeave - 1] = true;
					return true;
				}
			}
			if (ClickPai(nTemp, xx, yy))
			{
				return true;
			}
		} else if (myStage == 3)
		{
			if (nTemp == MotionEvent.ACTION_UP)
			{
				if(bSelPai)
				{
					bSelPai = false;
					return true;
				}
				rstTemp.top = myBtn3y;
				rstTemp.bottom = rstTemp.top + nBtn3H;
				rstTemp.left = myBtn3x[0];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					if (CheckGP(1))
					{
						// Seat (nCurIndex + 2) % 3 is the seat before this one, which is 0 for
						// seat 1. If that seat made the desk play, the play is copied to the
						// second desk set so it stays visible next to the answer.
						int nTemp2 = (nCurIndex + 2) % 3;
						if (nDeskIndex == nTemp2)
						{
							nDeskLen2 = nDeskLen;
							nDeskIndex2 = nDeskIndex;
							for (int i = 0; i < nDeskLen; i++)
							{
								DeskPai2[i] = DeskPai[i];
							}
						} else
						{
							nDeskLen2 = 0;
						}
						myCPAfter();
						return true;
					} else
					{
						for (int i = 0; i < myPlayer[1].nLeave; i++)
						{
							myUp[i] = false;
						}
						return true;
					}
				}

				rstTemp.left = myBtn3x[1];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					int nTemp2 = (nCurIndex + 2) % 3;
					if (nDeskIndex == nTemp2)
					{
						nDeskLen2 = nDeskLen;
						nDeskIndex2 = nDeskIndex;
						for (int i = 0; i < nDeskLen; i++)
						{
							DeskPai2[i] = DeskPai[i];
						}
					} else
					{
						nDeskLen2 = 0;
					}
					for (int i = 0; i < myPlayer[1].nLeave; i++)
					{
						myUp[i] = false;
					}
					myPlayer[1].bBY = true;
					myStage = 0;
					// Passing hands the turn to seat 2 and restarts the clock.
					nCurIndex = 2;
					myTimer.sleep(500, 0);
					return true;
				}
				rstTemp.left = myBtn3x[2];
				rstTemp.right = rstTemp.left + nBtn3W;
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					// CalcGPmy fills BufType with the lowest answer that beats the desk, and
					// TipAfter raises those cards. If nothing beats the desk, the hint passes for
					// the player.
					if (CalcGPmy())
					{
						TipAfter();
						return true;
					} else
					{
						for (int i = 0; i < myPlayer[1].nLeave; i++)
						{
							myUp[i] = false;
						}
						myPlayer[1].bBY = true;
						myStage = 0;
						nCurIndex = 2;
						myTimer.sleep(500, 0);
						return true;
					}
				}
			}
			if (ClickPai(nTemp, xx, yy))
			{
				return true;
			}
		} else if (nGameStage == 4)
		{
			if (nTemp == MotionEvent.ACTION_UP)
			{
				rstTemp.left = nOKx;
				rstTemp.right = rstTemp.left + nBtn3W;
				rstTemp.top = nOKy;
				rstTemp.bottom = rstTemp.top + nBtn3H;
				// The first seat in index order with money below 1 ends the game. Seat 1 closes
				// the activity, and seat 0 or 2 brings up that opponent's end picture. Otherwise a
				// new deal starts.
				if (rstTemp.contains(xx, yy))
				{
					PlaySnd(0);
					boolean bEnd = false;
					int nFlag = -1;
					for (int i = 0; i < 3; i++)
					{
						if (myPlayer[i].nMoney < 1)
						{
							bEnd = true;
							nFlag = i;
							break;
						}
					}
					if (!bEnd)
					{
						NewGame();
					} else
					{
						if (nFlag == 1)
						{
							myExit();
						} else if (nFlag == 0)
						{
							nEndIndex = nFlag;
							// Seat 0's portrait comes from nLast and seat 2's from nNext, matching
							// bitLast and bitNext.
							LoadSel(nLast);
							bShowMMEnd = true;
						}
						else if (nFlag == 2)
						{
							nEndIndex = nFlag;
							LoadSel(nNext);
							bShowMMEnd = true;
						}
					}
					return true;
				}
			}
		}
		return true;
	}

//----------------------------------------------------------------
	private void myCPAfter()
	{
		// Commits seat 1's raised cards. They go to DeskPai in hand order and the remaining cards
		// are compacted into aryPai. Counts and LeftPai are rebuilt, and the turn passes to seat 2
		// with seat 1 as nStartIndex.
		int nTemp2 = 0;
		int nTemp = 0;
		for (int i = 0; i < myPlayer[1].nLeave; i++)
		{
			if (myUp[i])
			{
				DeskPai[nTemp2] = myPlayer[1].aryPai[i];
				nTemp2++;
			} else
			{
				aryTemp[nTemp] = myPlayer[1].aryPai[i];
				nTemp++;
			}
		}
		nDeskIndex = 1;
		nDeskLen = nTemp2;
		// nLeave is reduced before the copy loop, so the loop copies exactly the kept cards that
		// were gathered in aryTemp.
		myPlayer[1].nLeave -= nDeskLen;
		ProcType(DeskPai, nDeskLen);
		for (int i = 0; i < 15; i++)
		{
			LeftPai[i] -= TempType[i];
		}
		for (int i = 0; i < myPlayer[1].nLeave; i++)
		{
			myPlayer[1].aryPai[i] = aryTemp[i];
			myUp[i] = false;
		}
		// aryNum still counts the played cards until this call rebuilds it from the compacted
		// hand.
		ProcPai(1, myPlayer[1].nLeave);
		for (int i = 0; i < 15; i++)
		{
			LeftPai[i] = myPlayer[0].aryNum[i] + myPlayer[1].aryNum[i]
					+ myPlayer[2].aryNum[i];
		}
		// A shorter hand may be spread wider, up to two thirds of a card width per step.
		CalcDisx();
		for (int i = 0; i < 3; i++)
		{
			myPlayer[i].bBY = false;
		}
		myPlayer[1].nUpCnt++;
		myStage = 0;
		nStartIndex = 1;
		nCurIndex = 2;
		myTimer.sleep(500, 0);
	}

//----------------------------------------------------------------
	private void TipAfter()
	{
		// Turns BufType counts into raised cards. For rank index i it raises the first BufType[i]
		// cards whose value / 4 is i, and slots 13 and 14 match cards 52 and 53. For example,
		// BufType[5] = 2 raises the first two cards with value / 4 == 5.
		for (int i = 0; i < myPlayer[1].nLeave; i++)
		{
			myUp[i] = false;
		}
		for (int i = 0; i < 15; i++)
		{
			int nTemp = BufType[i];
			if (nTemp == 0)
			{
				continue;
			}
			for (int j = 0; j < myPlayer[1].nLeave; j++)
			{
				if (i == 13)
				{
					if (myPlayer[1].aryPai[j] == 52)
					{
						myUp[j] = true;
						break;
					}
				} else if (i == 14)
				{
					if (myPlayer[1].aryPai[j] == 53)
					{
						myUp[j] = true;
						break;
					}
				} else
				{
					if ((myPlayer[1].aryPai[j] / 4) == i)
					{
						myUp[j] = true;
						nTemp--;
						if (nTemp < 1)
						{
							break;
						}
					}
				}
			}
		}
	}

//----------------------------------------------------------------
	private boolean ClickPai(int nFlag, int xx, int yy)
	{
		// Hit test on press. Cards are walked left to right from nP1x, at their raised or lowered
		// height.
		if (nFlag == MotionEvent.ACTION_DOWN)
		{ // 点下
			rstTemp.left = nP1x;
			for (int i = 0; i < myPlayer[1].nLeave; i++)
			{
				rstTemp.top = nP1y;
				if (myUp[i])
				{
					rstTemp.top = nP1y - nP1yUp;
				}
				rstTemp.bottom = rstTemp.top + nPaiH;
				// Each card except the last is overlapped by the next, so only its nDisx-wide
				// strip is hit. At 480 wide with 17 cards, nDisx is 28 and nP1x is 2, so a touch
				// at x 100 falls in strip 86 to 114, which is card 3.
				if (i == myPlayer[1].nLeave - 1)
				{
					rstTemp.right = rstTemp.left + nPaiW;
				} else
				{
					rstTemp.right = rstTemp.left + nDisx;
				}
				if (rstTemp.contains(xx, yy))
				{
					for (int j = 0; j < myPlayer[1].nLeave; j++)
					{
						bSaveUP[j] = myUp[j];
					}
					myUp[i] = !myUp[i];
					nClickx = xx;
					nClicky = yy;
					bSelPai = true;
					return true;
				}
				rstTemp.left += nDisx;
			}
			return false;
		} else if (nFlag == MotionEvent.ACTION_MOVE)
		{ // 移动
			if(bSelPai)
			{
				// The drag box runs from the press point to the current point. Every card strip it
				// touches takes the opposite of its saved state, so dragging back restores the
				// cards that are no longer covered.
				int nx = nClickx;
				if(nx > xx)
				{
					nx = xx;
				}
				int ny = nClicky;
				if(ny > yy)
				{
					ny = yy;
				}
				int nW = Math.abs(xx - nClickx);
				int nH = Math.abs(yy - nClicky);
				rstTemp.left = nP1x;
				for (int i = 0; i < myPlayer[1].nLeave; i++)
				{
					rstTemp.top = nP1y;
					if (myUp[i])
					{
						rstTemp.top = nP1y - nP1yUp;
					}
					if(isPZ(rstTemp.left, rstTemp.top, nDisx, nPaiH, nx, ny, nW, nH))
					{
						myUp[i] = !bSaveUP[i];
					}
					rstTemp.left += nDisx;
				}
			}
		}		
		return false;
	}

// 0=不出 1=单牌 2=对子 3=三个 4=三带1 5=三带2 6=炸弹 7=王炸 8=顺子 9=连对 10=三顺
// 11=三顺带单 12=三顺带对 13=四带2
	private boolean OutFlow(int[] ary, int nType, int nLen, int nMax, boolean bFull)
	{
		// Looks in ary for a play that beats top rank nMax and otherwise falls back to any bomb,
		// then to the 52 and 53 pair. The chosen type goes to nTempPaiFlag and its cards to
		// BufType. Types 1 to 6 are chosen by nType. For the sequence types the branch is picked
		// by nPaiFlag, and nLen is divided by the cards per step of that type.
		if (nType == 1)
		{
			if (FindDan(bFull, ary, nMax))
			{
				nTempPaiFlag = 1;
				return true;
			}
			else
			{
				// A single that FindDan cannot find below slot 13 is looked for in slots 13 and 14
				// by FindDanWan.
				if (FindDanWan(ary, nMax))
				{
					nTempPaiFlag = 1;
					return true;
				}
				else
				{
					if (FindZhaDan(ary, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(ary, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
					}
				}
			}
		}
		else if (nType == 2)
		{
			if (FindDui(bFull, ary, nMax))
			{
				nTempPaiFlag = 2;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nType == 3)
		{
			if (FindSan(bFull, ary, nMax))
			{
				nTempPaiFlag = 3;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nType == 4)
		{
			if (FindSanDai1(bFull, ary, nMax))
			{
				nTempPaiFlag = 4;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nType == 5)
		{
			if (FindSanDai2(bFull, ary, nMax))
			{
				nTempPaiFlag = 5;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nType == 6)
		{
			// Against a bomb only a higher bomb counts, so nMax is passed here. The other branches
			// pass -1 because any bomb beats them.
			if (FindZhaDan(ary, nMax))
			{
				nTempPaiFlag = 6;
				return true;
			}
			else
			{
				if (FindWangZha(ary, -1))
				{
					nTempPaiFlag = 7;
					return true;
				}
			}
		}
		else if (nPaiFlag == 8)
		{
			if (FindShunzi(ary, nMax, nLen))
			{
				nTempPaiFlag = 8;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nPaiFlag == 9)
		{
			// Dividing nLen gives the number of steps: a 6-card run of pairs asks for 3 pairs, and
			// a 10-card run of triples with pairs asks for 2 triples.
			if (FindShunzi2(ary, nMax, nLen / 2))
			{
				nTempPaiFlag = 9;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nPaiFlag == 10)
		{
			if (FindShunzi3(ary, nMax, nLen / 3))
			{
				nTempPaiFlag = 10;
				return true;
			}
			else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		}
		else if (nPaiFlag == 11)
		{
			if (FindSanshun1(ary, nMax, nLen / 4))
			{
				nTempPaiFlag = 11;
				return true;
			} else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		} else if (nPaiFlag == 12)
		{
			if (FindSanshun2(ary, nMax, nLen / 5))
			{
				nTempPaiFlag = 12;
				return true;
			} else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		} else if (nPaiFlag == 13)
		{
			if (FindSiDai2(ary, nMax))
			{
				nTempPaiFlag = 13;
				return true;
			} else
			{
				if (FindZhaDan(ary, -1))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(ary, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
				}
			}
		} else
		{
		}
		return false;
	}
	
//----------------------------------------------------------------
	private boolean CalcGPmy()
	{
//-----------------------------------------只能跟大的或炸弹或王炸---------
		if (nCurIndex == 1)
		{
			// Hint for seat 1 when following. It works like OutFlow on the player's counts with
			// bFull true, so groups may be broken. It tries the desk type above nDeskMax first,
			// then any bomb, then the 52 and 53 pair, and returns false on any other turn or when
			// nothing beats the desk.
			for (int i = 0; i < 15; i++)
			{
				// The counts are cleared so that a failed search leaves TipAfter nothing to raise.
				BufType[i] = 0;
			}
			if (nPaiFlag == 1)
			{
				if (FindDan(true, myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 1;
					return true;
				}
				else
				{
					// FindDan stops below slot 13, so FindDanWan then tries slots 13 and 14 above
					// the larger of nDeskMax and 12.
					if (FindDanWan(myPlayer[1].aryNum, nDeskMax))
					{
						nTempPaiFlag = 1;
						return true;
					}
					else
					{
						if (FindZhaDan(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 6;
							return true;
						}
						else
						{
							if (FindWangZha(myPlayer[1].aryNum, -1))
							{
								nTempPaiFlag = 7;
								return true;
							}
							else
							{
								return false;
							}
						}
					}
				}
			}
			else if (nPaiFlag == 2)
			{
				if (FindDui(true, myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 2;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 3)
			{
				if (FindSan(true, myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 3;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 4)
			{
				if (FindSanDai1(true, myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 4;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 5)
			{
				if (FindSanDai2(true, myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 5;
					return true;
				} else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 6)
			{
				// Only a bomb of higher rank index beats a bomb.
				if (FindZhaDan(myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 6;
					return true;
				}
				else
				{
					if (FindWangZha(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 7;
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			else if (nPaiFlag == 8)
			{
				if (FindShunzi(myPlayer[1].aryNum, nDeskMax, nDeskLen))
				{
					nTempPaiFlag = 8;
					return true;
				} else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			} else if (nPaiFlag == 9)
			{
				if (FindShunzi2(myPlayer[1].aryNum, nDeskMax, nDeskLen / 2))
				{
					nTempPaiFlag = 9;
					return true;
				} else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			} else if (nPaiFlag == 10)
			{
				if (FindShunzi3(myPlayer[1].aryNum, nDeskMax, nDeskLen / 3))
				{
					nTempPaiFlag = 10;
					return true;
				} else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 11)
			{
				if (FindSanshun1(myPlayer[1].aryNum, nDeskMax, nDeskLen / 4))
				{
					nTempPaiFlag = 11;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 12)
			{
				if (FindSanshun2(myPlayer[1].aryNum, nDeskMax, nDeskLen / 5))
				{
					nTempPaiFlag = 12;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else if (nPaiFlag == 13)
			{
				if (FindSiDai2(myPlayer[1].aryNum, nDeskMax))
				{
					nTempPaiFlag = 13;
					return true;
				}
				else
				{
					if (FindZhaDan(myPlayer[1].aryNum, -1))
					{
						nTempPaiFlag = 6;
						return true;
					}
					else
					{
						if (FindWangZha(myPlayer[1].aryNum, -1))
						{
							nTempPaiFlag = 7;
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			}
			else
			{
			}

		}
		return false;
	}

//----------------------------------------------------------------
	private boolean CalcGP(int nFlag)
	{
		// Decides whether computer seat nFlag follows the desk play, leaving the choice in
		// BufType, nTempPaiFlag, nBufLen and nTempMax. It first looks for a play after which
		// FullCP can still finish the hand, then falls back on rules for each role. Trial plans
		// subtract from aryNum. When a true return skips the rebuild, CPAfter rebuilds aryNum from
		// aryPai.
		if (myPlayer[nFlag].nLeave < 1)
		{
			return false;
		}
//-------------------------------------------------------------------------
		Ret1 reTemp;
		int nTempLen;
		int nTemp;
		boolean bTemp;
		int nMax;
		int[] BufBack = new int[15];
		int[] myLeft = new int[15];
//----------------------考虑自己出牌后能不能形成大牌-----------------------------
		ProcPai(nFlag, myPlayer[nFlag].nLeave);
		// When a bomb or the 52 and 53 pair is already on the desk, these winning-line checks are
		// skipped.
		if (nPaiFlag == 6 || nPaiFlag == 7)
		{
		} else
		{
//-----------------------------------------王炸-------------------------------
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			// Nothing can beat the 52 and 53 pair, so it is played whenever FullCP finds a way to
			// finish the other nLeave - 2 cards.
			bTemp = FindWangZha(myPlayer[nFlag].aryNum, -1);
			if (bTemp)
			{
				for (int i = 0; i < 15; i++)
				{
					BufBack[i] = BufType[i];
					myLeft[i] = LeftPai[i] - myPlayer[nFlag].aryNum[i];
				}
				nTemp = 7;
				nTempLen = 2;
				nMax = 1000;
				for (int i = 0; i < 15; i++)
				{
					myLeft[i] = LeftPai[i];
					myLeft[i] = myLeft[i] - BufBack[i];
					myPlayer[nFlag].aryNum[i] -= BufBack[i];
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				reTemp = FullCP(myPlayer[nFlag].aryNum,
						myPlayer[nFlag].nLeave - nTempLen, myLeft);
				if (reTemp.nLen > 0)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = BufBack[i];
					}
					nTempPaiFlag = nTemp;
					nBufLen = nTempLen;
					nTempMax = nMax;
					return true;
				}
				ProcPai(nFlag, myPlayer[nFlag].nLeave);
			}
//----------------------------------------炸弹--------------------------------
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			// A bomb is played this way only if OutFlow finds no bigger bomb and no 52 and 53 pair
			// among the cards the other two seats hold, which is LeftPai minus this hand, and
			// FullCP can finish the rest.
			bTemp = FindZhaDan(myPlayer[nFlag].aryNum, -1);
			if (bTemp)
			{
				for (int i = 0; i < 15; i++)
				{
					BufBack[i] = BufType[i];
					myLeft[i] = LeftPai[i] - myPlayer[nFlag].aryNum[i];
				}
				nTemp = 6;
				nTempLen = 4;
				// FindZhaDan has just set nTempMax to this seat's bomb rank, which becomes the bar
				// for the other seats.
				nMax = nTempMax;
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				bTemp = OutFlow(myLeft, nTemp, nTempLen, nMax, true);
				if (!bTemp)
				{
					for (int i = 0; i < 15; i++)
					{
						myLeft[i] = LeftPai[i];
						myLeft[i] = myLeft[i] - BufBack[i];
						myPlayer[nFlag].aryNum[i] -= BufBack[i];
					}
					reTemp = FullCP(myPlayer[nFlag].aryNum,
							myPlayer[nFlag].nLeave - nTempLen, myLeft);
					if (reTemp.nLen > 0)
					{
						for (int i = 0; i < 15; i++)
						{
							BufType[i] = BufBack[i];
						}
						nTempPaiFlag = nTemp;
						nBufLen = nTempLen;
						nTempMax = nMax;
						return true;
					}
					ProcPai(nFlag, myPlayer[nFlag].nLeave);
				}
			}
		}
		if (nPaiFlag == 1 || nPaiFlag == 2)
		{
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			nMax = -1;
			// For a single or pair, nMax becomes the highest rank index above the desk that still
			// has nDeskLen cards in play. For example, with a desk single at 9 and card 53
			// unplayed, nMax is 14; if this seat holds it, no one can beat it.
			for (int i = 14; i > nDeskMax; i--)
			{
				if (LeftPai[i] > (nDeskLen - 1))
				{
					nMax = i;
					break;
				}
			}
			if(nMax != -1)
			{
				// Only if this seat holds enough cards of that top rank is the play tried, and
				// only if the rest of the hand can then be finished.
				if(myPlayer[nFlag].aryNum[nMax] > (nDeskLen - 1))
				{
					nTemp = nPaiFlag;
					nTempLen = nDeskLen;
					for (int i = 0; i < 15; i++)
					{
						BufBack[i] = 0;
					}
					BufBack[nMax] = nDeskLen;
					for (int i = 0; i < 15; i++)
					{
						myLeft[i] = LeftPai[i];
						myLeft[i] = myLeft[i] - BufBack[i];
						myPlayer[nFlag].aryNum[i] -= BufBack[i];
					}
					reTemp = FullCP(myPlayer[nFlag].aryNum,
							myPlayer[nFlag].nLeave - nTempLen, myLeft);
					if (reTemp.nLen > 0)
					{
						for (int i = 0; i < 15; i++)
						{
							BufType[i] = BufBack[i];
						}
						nTempPaiFlag = nTemp;
						nBufLen = nTempLen;
						nTempMax = nMax;
						return true;
					} else
					{
						ProcPai(nFlag, myPlayer[nFlag].nLeave);
					}
				}
			}
		}
//-----------------------------------------同牌型--------------------------
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		// Same type: find the lowest play that beats the desk, breaking groups if needed. It is
		// taken if the other seats cannot beat it and FullCP can finish the rest.
		bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nDeskMax, true);
		if (!bTemp)
		{
			return false;
		}
			for (int i = 0; i < 15; i++)
			{
				BufBack[i] = BufType[i];
				myLeft[i] = LeftPai[i] - myPlayer[nFlag].aryNum[i];
			}
			nTemp = nTempPaiFlag;
			nTempLen = nBufLen;
			nMax = nTempMax;
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			// This OutFlow call asks whether the other seats could answer. It overwrites BufType,
			// which is restored from BufBack when the plan holds.
			bTemp = OutFlow(myLeft, nTemp, nTempLen, nMax, true);
			if (!bTemp)
			{
				for (int i = 0; i < 15; i++)
				{
					myLeft[i] = LeftPai[i];
					myLeft[i] -= BufBack[i];
					myPlayer[nFlag].aryNum[i] -= BufBack[i];
				}
				reTemp = FullCP(myPlayer[nFlag].aryNum,
						myPlayer[nFlag].nLeave - nTempLen, myLeft);
				if (reTemp.nLen > 0)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = BufBack[i];
					}
					nTempPaiFlag = nTemp;
					nBufLen = nTempLen;
					nTempMax = nMax;
					return true;
				}

			}

		// None of the winning lines held. Counts are rebuilt and the role decides, using only
		// whole groups (bFull false).
		ProcPai(nFlag, myPlayer[nFlag].nLeave);
//----------------------------------决定是否出牌----------------------------
		if (myPlayer[nFlag].nFlag == 1)
		{ // 地主
			bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nDeskMax, false);
			if (!bTemp) // 走不掉了
			{
				return false;
			}
			// A play that empties the hand is always taken.
			if (nBufLen == myPlayer[nFlag].nLeave)
			{
				return true;
			}
			// For pairs, triples and triples with kickers, the landlord does not spend a group
			// whose top index is 12 while the desk top is below 11. It never answers with a bomb
			// or the 52 and 53 pair on this path.
			if (nPaiFlag > 1 && nPaiFlag < 6)
			{
				if (nTempMax == 12)
				{
					if (nDeskMax < 11)
					{
						return false;
					}
				}
			}
			if (nTempPaiFlag == 6 || nTempPaiFlag == 7)
			{
				return false;
			}
			return true;
		} else if (myPlayer[nFlag].nFlag == 2)
		{ // 上家农民
			bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nDeskMax, false);
			if (!bTemp) // 走不掉了
			{
				return false;
			}
			if (nBufLen == myPlayer[nFlag].nLeave)
			{
				return true;
			}
			if (nTempPaiFlag == 6 || nTempPaiFlag == 7)
			{
				return false;
			}
			// For the seat before the landlord, nDown is the other farmer. If that seat made the
			// desk play and the play is already high, this seat passes: pairs above 8, singles
			// above 10, triple shapes above 5.
			if (nStartIndex == nDown)
			{

				if (nPaiFlag == 2)
				{
					if (nDeskMax > 8)
					{
						return false;
					}
				} else if (nPaiFlag == 1)
				{
					if (nDeskMax > 10)
					{
						return false;
					}
				} else if (nPaiFlag == 3 || nPaiFlag == 4 || nPaiFlag == 5)
				{
					if (nDeskMax > 5)
					{
						return false;
					}
				}
			}
			// Otherwise it answers from a floor: pairs from index 3 up and singles from index 8
			// up, because OutFlow searches above nTemp. That answer is taken when its top is below
			// 12; if not, the lowest answer at all is taken. For example, a desk single at 3 is
			// answered with a single at 9 rather than one at 4.
			nTemp = nDeskMax;
			if (nPaiFlag == 2)
			{
				if (nDeskMax < 2)
				{
					nTemp = 2;
				}
			} else if (nPaiFlag == 1)
			{
				if (nDeskMax < 7)
				{
					nTemp = 7;
				}
			}
			bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nTemp, false);
			if (bTemp)
			{
				if(nTempMax < 12)
				{
					return true;
				}
			}
			bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nDeskMax, false);
			return bTemp;
		} else if (myPlayer[nFlag].nFlag == 3)
		{ // 下家农民
			bTemp = OutFlow(myPlayer[nFlag].aryNum, nPaiFlag, nDeskLen, nDeskMax, false);
			if (!bTemp) // 走不掉了
			{
				return false;
			}
			if (nBufLen == myPlayer[nFlag].nLeave)
			{
				return true;
			}
			// The seat after the landlord plays a bomb or the 52 and 53 pair only when seat nUp,
			// the other farmer, has one card left.
			if (nTempPaiFlag == 6 || nTempPaiFlag == 7)
			{
				if (myPlayer[nUp].nLeave == 1)
				{
					return true;
				}
				return false;
			}
			// If seat nUp, the other farmer, made the desk play and it is already high, this seat
			// passes. The thresholds are the same as those above.
			if (nStartIndex == nUp)
			{
				if (nPaiFlag == 2)
				{
					if (nDeskMax > 8)
					{
						return false;
					}
				} else if (nPaiFlag == 1)
				{
					if (nDeskMax > 10)
					{
						return false;
					}
				} else if (nPaiFlag == 3 || nPaiFlag == 4 || nPaiFlag == 5)
				{
					if (nDeskMax > 5)
					{
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

//----------------------------------------------------------------
	private Ret1 FullCP(int[] ary, int nLeave, int[] myLeft)
	{
		// Searches for a first play after which the rest of hand ary can still be played out. A
		// play counts as safe when the other seats' cards, myLeft minus ary, cannot beat it. It
		// first checks whether all nLeave cards form one play, then recursively tries the 52 and
		// 53 pair, a bomb, the top safe single, pair, triple with or without kickers, four with
		// two, and a straight. ary and myLeft are restored after each trial, but BufType, nTempMax
		// and nBufLen are overwritten.
		Ret1 reTemp = new Ret1();
		for (int i = 0; i < 15; i++)
		{
			reTemp.aryRet[i] = 0;
		}
		reTemp.nLen = 0;
		// With one card left, the lowest remaining rank index is played.
		if (nLeave == 1)
		{
			for (int i = 0; i < 15; i++)
			{
				if (ary[i] > 0)
				{
					reTemp.aryRet[i] = 1;
					reTemp.nMax = i;
					reTemp.nLen = 1;
					reTemp.nPaiFlag = 1;
					return reTemp;
				}
			}
		}
		if (nLeave == 2)
		{
			// With two cards left, the 52 and 53 pair is played, or else a pair below slot 13.
			if (ary[14] == 1 && ary[13] == 1)
			{
				reTemp.aryRet[14] = 1;
				reTemp.aryRet[13] = 1;
				reTemp.nMax = 1000;
				reTemp.nLen = 2;
				reTemp.nPaiFlag = 7;
				return reTemp;
			}
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] > 1)
				{
					reTemp.aryRet[i] = 2;
					reTemp.nMax = i;
					reTemp.nLen = 2;
					reTemp.nPaiFlag = 2;
					return reTemp;
				}
			}
		}
		if (nLeave == 3)
		{
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] > 2)
				{
					reTemp.aryRet[i] = 3;
					reTemp.nMax = i;
					reTemp.nLen = 3;
					reTemp.nPaiFlag = 3;
					return reTemp;
				}
			}
		}
		if (nLeave == 4)
		{
			// With four cards left, a four is played as a bomb, or else a triple with a single.
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] > 3)
				{
					reTemp.aryRet[i] = 4;
					reTemp.nMax = i;
					reTemp.nLen = 4;
					reTemp.nPaiFlag = 6;
					return reTemp;
				}
			}
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] > 2)
				{
					for (int j = 0; j < 15; j++)
					{
						if (ary[j] == 1)
						{
							reTemp.aryRet[i] = 3;
							reTemp.aryRet[j] = 1;
							reTemp.nMax = i;
							reTemp.nLen = 4;
							reTemp.nPaiFlag = 4;
							return reTemp;
						}
					}
				}
			}
		}
		if (nLeave == 5)
		{
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] > 2)
				{
					for (int j = 0; j < 13; j++)
					{
						if (ary[j] == 2)
						{
							reTemp.aryRet[i] = 3;
							reTemp.aryRet[j] = 2;
							reTemp.nMax = i;
							reTemp.nLen = 5;
							reTemp.nPaiFlag = 5;
							return reTemp;
						}
					}
				}
			}
			// isShunzi sets nTempMax to the top of the run, which is copied to nMax.
			if (isShunzi(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 8;
				return reTemp;
			}
		}
		if (nLeave == 6)
		{
			// When six cards hold a four and a pair, the pair goes first and the four is left to
			// end the hand. Without a pair, all six go as four with two.
			for (int i = 0; i < 13; i++)
			{
				if (ary[i] == 4)
				{
					for (int m = 0; m < 13; m++)
					{
						if (ary[m] == 2)
						{
							reTemp.aryRet[m] = 2;
							reTemp.nMax = m;
							reTemp.nLen = 2;
							reTemp.nPaiFlag = 2;
							return reTemp;
						}
					}
					for (int j = 0; j < 15; j++)
					{
						reTemp.aryRet[j] = ary[j];
					}
					reTemp.nMax = i;
					reTemp.nLen = nLeave;
					reTemp.nPaiFlag = 13;
					return reTemp;
				}
			}
			if (isShunzi(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 8;
				return reTemp;
			} else if (isShunzi2(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 9;
				return reTemp;
			} else if (isShunzi3(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 10;
				return reTemp;
			}
		}
		if (nLeave == 7)
		{
			if (isShunzi(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 8;
				return reTemp;
			}
		}
		if (nLeave > 7)
		{
			if (isShunzi(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 8;
				return reTemp;
			}
			if (isSanshun1(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 11;
				return reTemp;
			}
			if (isSanshun2(ary, nLeave))
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = ary[i];
				}
				reTemp.nMax = nTempMax;
				reTemp.nLen = nLeave;
				reTemp.nPaiFlag = 12;
				return reTemp;
			}
		}
//------------------------------------拆牌-------------------------------------
		Ret1 ret2 = new Ret1();
		int nTemp, nTemp2;
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		// Splitting starts with the 52 and 53 pair. Both ary and myLeft drop the pair for the
		// recursive call and get it back afterwards.
		if (ary[14] == 1 && ary[13] == 1)
		{
			ary[14] = 0;
			ary[13] = 0;
			myLeft[14] = 0;
			myLeft[13] = 0;
			ret2 = FullCP(ary, nLeave - 2, myLeft);
			ary[14] = 1;
			ary[13] = 1;
			myLeft[14] = 1;
			myLeft[13] = 1;
			if (ret2.nLen > 0)
			{
				reTemp.aryRet[14] = 1;
				reTemp.aryRet[13] = 1;
				reTemp.nMax = 1000;
				reTemp.nLen = 2;
				reTemp.nPaiFlag = 7;
				return reTemp;
			}
		}
		// If the other seats hold both 52 and 53, no play from this hand is treated as safe.
		if (myLeft[14] == 1 && myLeft[13] == 1 && ary[14] == 0
				&& ary[13] == 0)
		{
			reTemp.nLen = 0;
			return reTemp;
		}
		int[] aryThis = new int[15];
		int[] arySub = new int[15];
		for (int i = 0; i < 15; i++)
		{
			arySub[i] = 0;
			// aryThis holds the other seats' counts for each rank.
			aryThis[i] = myLeft[i] - ary[i];
		}
		nTemp2 = -1;
		// nTemp2 ends one below the highest rank where the other seats hold four cards. FindZhaDan
		// then looks for this hand's bomb from that rank up, or for any bomb when nTemp2 is -1.
		for (int i = 12; i > -1; i--)
		{
			if (aryThis[i] == 4)
			{
				nTemp2 = i - 1;
				break;
			}
		}
		if (FindZhaDan(ary, nTemp2))
		{
			nTemp = nTempMax;
			ary[nTemp] = 0;
			myLeft[nTemp] = 0;
			ret2 = FullCP(ary, nLeave - 4, myLeft);
			ary[nTemp] = 4;
			myLeft[nTemp] = 4;
			if (ret2.nLen > 0)
			{
				for (int i = 0; i < 15; i++)
				{
					reTemp.aryRet[i] = 0;
				}
				reTemp.aryRet[nTemp] = 4;
				reTemp.nMax = nTemp;
				reTemp.nLen = 4;
				reTemp.nPaiFlag = 6;
				return reTemp;
			}
		}
		// When another seat holds a bomb, nothing but a bomb is treated as safe, so the search
		// ends here.
		if (nTemp2 != -1)
		{
			reTemp.nLen = 0;
		} else
		{
			nTemp2 = -1;
			// The safe single starts at the other seats' highest card. For example, if their
			// highest card is at index 10, nTemp2 is 9 and FindDan picks this hand's lowest single
			// at index 10 or above, which no other seat can top.
			for (int i = 14; i > -1; i--)
			{
				if (aryThis[i] > 0)
				{
					nTemp2 = i - 1;
					break;
				}
			}
			if (FindDan(true, ary, nTemp2))
			{
				nTemp = nTempMax;
				ary[nTemp]--;
				myLeft[nTemp]--;
				ret2 = FullCP(ary, nLeave - 1, myLeft);
				myLeft[nTemp]++;
				ary[nTemp]++;
				if (ret2.nLen > 0)
				{
					reTemp.aryRet[nTemp] = 1;
					reTemp.nMax = nTemp;
					reTemp.nLen = 1;
					reTemp.nPaiFlag = 1;
					return reTemp;
				}
			}
			nTemp2 = -1;
			for (int i = 14; i > -1; i--)
			{
				if (aryThis[i] > 1)
				{
					nTemp2 = i - 1;
					break;
				}
			}
			// Pairs and triples use bFull false, so only exact groups are taken and no larger
			// group is broken.
			if (FindDui(false, ary, nTemp2))
			{
				nTemp = nTempMax;
				ary[nTemp] -= 2;
				myLeft[nTemp] -= 2;
				ret2 = FullCP(ary, nLeave - 2, myLeft);
				myLeft[nTemp] += 2;
				ary[nTemp] += 2;
				if (ret2.nLen > 0)
				{
					reTemp.aryRet[nTemp] = 2;
					reTemp.nMax = nTemp;
					reTemp.nLen = 2;
					reTemp.nPaiFlag = 2;
					return reTemp;
				}
			}
			nTemp2 = -1;
			for (int i = 14; i > -1; i--)
			{
				if (aryThis[i] > 2)
				{
					nTemp2 = i - 1;
					break;
				}
			}
			if (FindSan(false, ary, nTemp2))
			{
				nTemp = nTempMax;
				ary[nTemp] -= 3;
				myLeft[nTemp] -= 3;
				ret2 = FullCP(ary, nLeave - 3, myLeft);
				myLeft[nTemp] += 3;
				ary[nTemp] += 3;
				if (ret2.nLen > 0)
				{
					reTemp.aryRet[nTemp] = 3;
					reTemp.nMax = nTemp;
					reTemp.nLen = 3;
					reTemp.nPaiFlag = 3;
					return reTemp;
				} else
				{

					// When a safe triple cannot finish the hand by itself, the same threshold is
					// tried with one kicker and then with a pair kicker.
					if (FindSanDai1(false, ary, nTemp2))
					{
						nTemp = nTempMax;
						for (int i = 0; i < 15; i++)
						{
							arySub[i] = BufType[i];
							ary[i] -= arySub[i];
							myLeft[i] -= arySub[i];
						}
						ret2 = FullCP(ary, nLeave - 4, myLeft);
						for (int i = 0; i < 15; i++)
						{
							ary[i] += arySub[i];
							myLeft[i] += arySub[i];
						}
						if (ret2.nLen > 0)
						{
							for (int i = 0; i < 15; i++)
							{
								reTemp.aryRet[i] = arySub[i];
							}
							reTemp.nMax = nTemp;
							reTemp.nLen = 4;
							reTemp.nPaiFlag = 4;
							return reTemp;
						}
					}
					if (FindSanDai2(false, ary, nTemp2))
					{
						nTemp = nTempMax;
						for (int i = 0; i < 15; i++)
						{
							arySub[i] = BufType[i];
							ary[i] -= arySub[i];
							myLeft[i] -= arySub[i];
						}
						ret2 = FullCP(ary, nLeave - 5, myLeft);
						for (int i = 0; i < 15; i++)
						{
							ary[i] += arySub[i];
							myLeft[i] += arySub[i];
						}
						if (ret2.nLen > 0)
						{
							for (int i = 0; i < 15; i++)
							{
								reTemp.aryRet[i] = arySub[i];
							}
							reTemp.nMax = nTemp;
							reTemp.nLen = 5;
							reTemp.nPaiFlag = 5;
							return reTemp;
						}
					}
				}
			}
			nTemp2 = -1;
			for (int i = 14; i > -1; i--)
			{
				if (aryThis[i] == 4)
				{
					nTemp2 = i - 1;
					break;
				}
			}
			// Four with two needs a four above any four held by the other seats, or any four when
			// they hold none.
			if (FindSiDai2(ary, nTemp2))
			{
				nTemp = nTempMax;
				for (int i = 0; i < 15; i++)
				{
					arySub[i] = BufType[i];
					ary[i] -= arySub[i];
					myLeft[i] -= arySub[i];
				}
				ret2 = FullCP(ary, nLeave - 6, myLeft);
				for (int i = 0; i < 15; i++)
				{
					ary[i] += arySub[i];
					myLeft[i] += arySub[i];
				}
				if (ret2.nLen > 0)
				{
					for (int i = 0; i < 15; i++)
					{
						reTemp.aryRet[i] = arySub[i];
					}
					reTemp.nMax = nTemp;
					reTemp.nLen = 6;
					reTemp.nPaiFlag = 13;
					return reTemp;
				}
			}
			// A straight counts as safe only if its top index is above the highest index from 3 to
			// 10 that the other seats hold, or above 3 when they hold none there.
			nTemp2 = 3;
			for (int i = 10; i > 2; i--)
			{
				if (aryThis[i] > 0)
				{
					nTemp2 = i;
					break;
				}
			}
			if (FindShunzi(ary, -1, -1))
			{
				nTemp = nTempMax;
				if (nTemp > nTemp2)
				{
					// 顺子长度在递归前保存
					int nShunLen = nBufLen;
					for (int i = 0; i < 15; i++)
					{
						arySub[i] = BufType[i];
						ary[i] -= arySub[i];
						myLeft[i] -= arySub[i];
					}
					ret2 = FullCP(ary, nLeave - nShunLen, myLeft);
					for (int i = 0; i < 15; i++)
					{
						ary[i] += arySub[i];
						myLeft[i] += arySub[i];
					}
					if (ret2.nLen > 0)
					{
						for (int i = 0; i < 15; i++)
						{
							reTemp.aryRet[i] = arySub[i];
						}
						reTemp.nMax = nTemp;
						reTemp.nLen = nShunLen;
						reTemp.nPaiFlag = 8;
						return reTemp;
					}
				} else
				{
					reTemp.nLen = 0;
				}
			} else
			{
				reTemp.nLen = 0;
			}
		}
		// nLen stays 0 when no branch finds a plan that finishes the hand.
		return reTemp;
	}

//----------------------------------------------------------------
	private void CalcCP(int nFlag)
	{ // 0=不出 1=单牌 2=对子 3=三个 4=三带1 5=三带2 6=炸弹 7=王炸 8=顺子 9=双顺 10=三顺
		// 11=三顺带单 12=三顺带对 13=四带2
		// 开始选牌
		if (myPlayer[nFlag].nLeave < 1)
		{
			return;
		}
		// Picks the lead for computer seat nFlag into BufType, nTempMax, nBufLen and nTempPaiFlag.
		// A FullCP plan wins whenever one exists. Otherwise the tries follow a fixed order with
		// two coin flips, and a group whose top index is 12 is held back unless few cards remain.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		Ret1 reTemp = FullCP(myPlayer[nFlag].aryNum,
				myPlayer[nFlag].nLeave, LeftPai);
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		nTempMax = -1;
		nBufLen = 0;
		if (reTemp.nLen > 0)
		{
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = reTemp.aryRet[i];
			}
			nTempMax = reTemp.nMax;
			nBufLen = reTemp.nLen;
			nTempPaiFlag = reTemp.nPaiFlag;
		} else
		{
			// When the seat after the landlord sees seat nUp, the other farmer, down to one card,
			// it leads its lowest single below that card's rank index.
			if (myPlayer[nFlag].nFlag == 3)
			{
				if (myPlayer[nUp].nLeave == 1)
				{
					int m1 = myPlayer[nUp].aryPai[0];
					m1 /= 4;
					for (int i = 0; i < m1; i++)
					{
						if (myPlayer[nFlag].aryNum[i] > 0)
						{
							BufType[i] = 1;
							nTempMax = i;
							nBufLen = 1;
							nTempPaiFlag = 1;
							return;
						}
					}
				}
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			// Runs are tried first: triples with pairs, triples with singles, plain triples, then
			// pairs.
			if (FindSanshun2(myPlayer[nFlag].aryNum, -1, -1))
			{
				nTempPaiFlag = 12;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			if (FindSanshun1(myPlayer[nFlag].aryNum, -1, -1))
			{
				nTempPaiFlag = 11;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			if (FindShunzi3(myPlayer[nFlag].aryNum, -1, -1))
			{
				nTempPaiFlag = 10;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			if (FindShunzi2(myPlayer[nFlag].aryNum, -1, -1))
			{
				nTempPaiFlag = 9;
				return;
			}
			// A coin flip decides whether triple shapes or a straight are tried first.
			int m1 = (int) (Math.random() * 2);
			if (m1 == 0)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSanDai1(false, myPlayer[nFlag].aryNum, -1))
				{
					// For example, a triple with a single whose triple is at index 12 is led with
					// 5 cards left but held back with 6.
					if (nTempMax != 12)
					{
						nTempPaiFlag = 4;
						return;
					}
					else
					{
						if(myPlayer[nFlag].nLeave < 6)
						{
							nTempPaiFlag = 4;
							return;							
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSanDai2(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 5;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 7)
						{
							nTempPaiFlag = 5;
							return;
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSan(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 3;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 5)
						{
							nTempPaiFlag = 3;
							return;
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindShunzi(myPlayer[nFlag].aryNum, -1, -1))
				{
					nTempPaiFlag = 8;
					return;
				}
			} else
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindShunzi(myPlayer[nFlag].aryNum, -1, -1))
				{
					nTempPaiFlag = 8;
					return;
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSanDai1(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 4;
						return;
					}
					else
					{
						if(myPlayer[nFlag].nLeave < 6)
						{
							nTempPaiFlag = 4;
							return;
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSanDai2(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 5;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 7)
						{
							nTempPaiFlag = 5;
							return;
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindSan(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 3;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 5)
						{
							nTempPaiFlag = 3;
							return;
						}
					}
				}
			}

			// A second coin flip orders pair before single or the other way round.
			int nTemp = (int) (Math.random() * 2);
			if (nTemp == 0)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindDui(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 2;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 4)
						{
							nTempPaiFlag = 2;
							return;							
						}
					}
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindDan(false, myPlayer[nFlag].aryNum, -1))
				{
					nTempPaiFlag = 1;
					return;
				}
			} else
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindDan(false, myPlayer[nFlag].aryNum, -1))
				{
					nTempPaiFlag = 1;
					return;
				}
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				if (FindDui(false, myPlayer[nFlag].aryNum, -1))
				{
					if (nTempMax != 12)
					{
						nTempPaiFlag = 2;
						return;
					} 
					else
					{
						if(myPlayer[nFlag].nLeave < 4)
						{
							nTempPaiFlag = 2;
							return;							
						}
					}
				}
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			// With no ordinary lead left, a bomb goes first, then the 52 and 53 pair, then a lone
			// card 52 or 53.
			if (FindZhaDan(myPlayer[nFlag].aryNum, -1))
			{
				nTempPaiFlag = 6;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			if (FindWangZha(myPlayer[nFlag].aryNum, -1))
			{
				nTempPaiFlag = 7;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			if (FindDanWan(myPlayer[nFlag].aryNum, -1))
			{
				nTempPaiFlag = 1;
				return;
			}
			for (int i = 0; i < 15; i++)
			{
				BufType[i] = 0;
			}
			nTempPaiFlag = 1;
			nBufLen = 1;
			BufType[0] = myPlayer[nFlag].aryPai[0] / 4;
			nTempMax = BufType[0];
			return;
		}
	}

	/**
	 * Moves a computer seat's chosen play from BufType onto the desk and out of its hand. For each
	 * rank in rising order it takes the first BufType[i] cards of that rank in hand order, with
	 * cards 52 and 53 standing for slots 13 and 14. Seat 1 is handled by myCPAfter instead.
	 */
	private void CPAfter(int nFlag, boolean bGP)
	{
		if (nFlag == 1)
		{ // 自己出牌由 myCPAfter 处理
			return;
		}
		// When following, the previous seat's play stays visible as the second desk set if that
		// seat made it.
		if (bGP)
		{
			int nTemp2 = (nCurIndex + 2) % 3;
			if (nDeskIndex == nTemp2)
			{
				nDeskLen2 = nDeskLen;
				nDeskIndex2 = nDeskIndex;
				for (int i = 0; i < nDeskLen; i++)
				{
					DeskPai2[i] = DeskPai[i];
				}
			} else
			{
				nDeskLen2 = 0;
			}
		} else
		{
			nDeskLen2 = 0;
		}
		int nTemp2 = 0;
		for (int i = 0; i < 15; i++)
		{
			if (BufType[i] == 0)
			{
				continue;
			}
			int nTemp = BufType[i];
			for (int j = 0; j < myPlayer[nFlag].nLeave; j++)
			{
				if (i == 13)
				{
					if (myPlayer[nFlag].aryPai[j] == 52)
					{
						DeskPai[nTemp2] = 52;
						nTemp2++;
						break;
					}
				} else if (i == 14)
				{
					if (myPlayer[nFlag].aryPai[j] == 53)
					{
						DeskPai[nTemp2] = 53;
						nTemp2++;
						break;
					}
				} else
				{
					if ((myPlayer[nFlag].aryPai[j] / 4) == i)
					{
						DeskPai[nTemp2] = myPlayer[nFlag].aryPai[j];
						nTemp2++;
						nTemp--;
						if (nTemp < 1)
						{
							break;
						}
					}
				}
			}
		}
		nDeskMax = nTempMax;
		nDeskIndex = nFlag;
		// A lead sets the desk type and length. A follow changes them only for a bomb or the 52
		// and 53 pair, because any other follow already matches them.
		if (!bGP)
		{
			nPaiFlag = nTempPaiFlag;
			nDeskLen = nBufLen;
		} 
		else
		{
			if(nTempPaiFlag == 6 || nTempPaiFlag == 7)
			{
				nPaiFlag = nTempPaiFlag;
				nDeskLen = nBufLen;
			}
		}
		// Seat 2's cards are right-aligned. At 480 wide with 5 cards, 54 + 18 * 4 = 126, so they
		// start at x 354.
		if (nFlag == 2)
		{
			int nTemp = nPaiW + (nDeskDis * (nDeskLen - 1));
			nDeskx[2] = nScreenW - nTemp;
		}
		if (nPaiFlag == 6 || nPaiFlag == 7)
		{
			nPoint <<= 1;
		}
		nTemp2 = 0;
		// Played cards are removed by value; each value occurs once in the deck, so each card
		// leaves the hand once.
		for (int i = 0; i < myPlayer[nFlag].nLeave; i++)
		{
			int nTemp = myPlayer[nFlag].aryPai[i];
			for (int j = 0; j < nDeskLen; j++)
			{
				if (nTemp == DeskPai[j])
				{
					nTemp = -1;
					break;
				}
			}
			if (nTemp != -1)
			{
				aryTemp[nTemp2] = nTemp;
				nTemp2++;
			}
		}
		myPlayer[nFlag].nUpCnt++;
		myPlayer[nFlag].nLeave -= nDeskLen;
		for (int i = 0; i < myPlayer[nFlag].nLeave; i++)
		{
			myPlayer[nFlag].aryPai[i] = aryTemp[i];
		}
		// This rebuilds aryNum, including any counts that CalcGP left reduced.
		ProcPai(nFlag, myPlayer[nFlag].nLeave);
		for (int i = 0; i < 15; i++)
		{
			LeftPai[i] = myPlayer[0].aryNum[i] + myPlayer[1].aryNum[i]
					+ myPlayer[2].aryNum[i];
		}
	}

//--------检测选中的牌能否压过桌面上的牌-----------------------------------------------------------------
	private boolean CheckGP(int nFlag)
	{
		if (nFlag != 1)
		{
			return true;
		}
		// The raised cards are gathered in hand order, which is descending, as PaiType expects.
		int nTemp2 = 0;
		for (int i = 0; i < myPlayer[nFlag].nLeave; i++)
		{
			if (myUp[i])
			{
				aryTemp[nTemp2] = myPlayer[nFlag].aryPai[i];
				nTemp2++;
			}
		}
		if (nTemp2 < 1)
		{
			return false;
		}
		int nTemp = PaiType(aryTemp, nTemp2);
		if (nTemp == -1)
		{
			return false;
		}
		// The 52 and 53 pair always wins and doubles the stake.
		if (nTemp == 7)
		{
			nPaiFlag = 7;
			nPoint <<= 1;
			nDeskMax = nTempMax;
			return true;
		}
		if (nTemp == 6)
		{
			// A bomb beats any non-bomb but the rocket. Against a bomb it must have a higher rank,
			// and it doubles the stake either way.
			if (nPaiFlag != 6 && nPaiFlag != 7)
			{
				nPaiFlag = 6;
				nPoint <<= 1;
				nDeskMax = nTempMax;
				return true;
			} 
			else
			{
				// Against the 52 and 53 pair this fails, because nDeskMax is then 1000 and no rank
				// index exceeds it.
				if (nTempMax > nDeskMax)
				{
					nPoint <<= 1;
					nDeskMax = nTempMax;
					return true;
				} 
				else
				{
					return false;
				}
			}
		}
		// Otherwise the type and the length must match and the top rank must be higher.
		if (nPaiFlag != nTemp || nTemp2 != nDeskLen)
		{
			return false;
		} 
		else
		{
			if (nTempMax > nDeskMax)
			{
				nDeskMax = nTempMax;
				return true;
			} 
			else
			{
				return false;
			}
		}
	}

//----------------------------------------------------------------
	private boolean CheckEnd()
	{
		// Ends the deal as soon as any seat has no cards left, in seat order. For example, with a
		// stake of 20, the landlord out first and neither farmer ever having played, the stake
		// doubles to 40: the landlord gets +80 and each farmer -40.
		boolean bTemp = false;
		int nTemp = 0;
		for (int i = 0; i < 3; i++)
		{
			if (myPlayer[i].nLeave < 1)
			{
				bTemp = true;
				nTemp = i;
				break;
			}
		}
		if (bTemp)
		{
			if (nTemp == nDZIndex)
			{
				if (myPlayer[nUp].nUpCnt == 0
						&& myPlayer[nDown].nUpCnt == 0)
				{
					nPoint <<= 1;
				}
				myPlayer[nDZIndex].nPoint = nPoint + nPoint;
				myPlayer[nUp].nPoint = 0 - nPoint;
				myPlayer[nDown].nPoint = 0 - nPoint;
			} 
			else
			{
				// The farmers win. If the landlord played at most once, the stake doubles before
				// each farmer gains it and the landlord loses twice as much.
				if (myPlayer[nDZIndex].nUpCnt < 2)
				{
					nPoint <<= 1;
				}
				myPlayer[nDZIndex].nPoint = 0
						- (nPoint + nPoint);
				myPlayer[nUp].nPoint = nPoint;
				myPlayer[nDown].nPoint = nPoint;
			}
			for (int i = 0; i < 3; i++)
			{
				myPlayer[i].nMoney += myPlayer[i].nPoint;
			}
			nGameStage = 4;
			return true;
		}
		return false;
	}

//----------------------------------------------------------------
//-------------------选好牌要检测合法性----------------------------------------------------------------
	private boolean CheckCP(int nFlag)
	{
		if (nFlag != 1)
		{
			return true;
		}
		// Any legal shape may be led. PaiType sets nTempMax, which then becomes the bar nDeskMax.
		int nTemp2 = 0;
		for (int i = 0; i < myPlayer[nFlag].nLeave; i++)
		{
			if (myUp[i])
			{
				aryTemp[nTemp2] = myPlayer[nFlag].aryPai[i];
				nTemp2++;
			}
		}
		if (nTemp2 < 1)
		{
			return false;
		}
		int nTemp = PaiType(aryTemp, nTemp2);
		if (nTemp == -1)
		{
			return false;
		}
		if (nTemp == 6 || nTemp == 7)
		{
			nPoint <<= 1;
		}
		nDeskMax = nTempMax;
		nPaiFlag = nTemp;
		return true;
	}

//----------------------------------------------------------------
	private int PaiType(int[] ary, int nLen)
	{
		// Classifies ary[0..nLen) taken in descending order and returns the type code or -1,
		// setting nTempMax to the top index. For example, {15, 14, 13, 2} counts three at index 3
		// and one at 0, giving a triple with a single, top 3. Two cards form the 52 and 53 pair
		// only in the order 53 then 52.
		int nTemp;
		if (nLen == 1)
		{
			if (ary[0] == 53)
			{
				nTempMax = 14;
			} else if (ary[0] == 52)
			{
				nTempMax = 13;
			} 
			else
			{
				nTempMax = ary[0];
				nTempMax /= 4;
			}
			return 1;
		} else if (nLen == 2)
		{
			if (ary[0] == 53 && ary[1] == 52)
			{
				nTempMax = 1000;
				return 7;
			}
			if ((ary[0] / 4) == (ary[1] / 4))
			{
				nTempMax = ary[0] / 4;
				return 2;
			}
		} else if (nLen == 3)
		{
			nTemp = ary[0] / 4;
			if (nTemp == (ary[1] / 4) && nTemp == (ary[2] / 4))
			{
				nTempMax = nTemp;
				return 3;
			}
		} else
		{
			ProcType(ary, nLen);
			if (nLen == 4)
			{
				for (int i = 0; i < 13; i++)
				{
					if (TempType[i] == 4)
					{
						nTempMax = i;
						return 6;
					}
					if (TempType[i] == 3)
					{
						nTempMax = i;
						return 4;
					}
				}
			} else if (nLen == 5)
			{
				// Five cards holding a triple need a pair as well, or they are rejected without
				// being tested as a straight.
				for (int i = 0; i < 13; i++)
				{
					if (TempType[i] == 3)
					{
						for (int j = 0; j < 13; j++)
						{
							if (TempType[j] == 2)
							{
								nTempMax = i;
								return 5;
							}
						}
						return -1;
					}
				}
				if (isShunzi(TempType, nLen))
				{
					return 8;
				}
			} 
			else if (nLen == 6)
			{
				// Six cards holding a four are classed as four with two, whatever the other two
				// cards are.
				for (int i = 0; i < 13; i++)
				{
					if (TempType[i] == 4)
					{
						nTempMax = i;
						return 13;
					}
				}
				if (isShunzi(TempType, nLen))
				{
					return 8;
				} 
				else if (isShunzi2(TempType, nLen))
				{
					return 9;
				} 
				else if (isShunzi3(TempType, nLen))
				{
					return 10;
				}
			} 
			else if (nLen == 7)
			{
				if (isShunzi(TempType, nLen))
				{
					return 8;
				}
			} 
			else
			{
				if (isShunzi(TempType, nLen))
				{
					return 8;
				} 
				else if (isShunzi2(TempType, nLen))
				{
					return 9;
				} 
				else if (isShunzi3(TempType, nLen))
				{
					return 10;
				} 
				else if (isSanshun1(TempType, nLen))
				{
					return 11;
				} 
				else if (isSanshun2(TempType, nLen))
				{
					return 12;
				}
			}
		}
		return -1;
	}

//----------------------------------------------------------------
	private boolean isSanshun2(int[] ary, int nLen)
	{
		// Tests whether counts ary form a run of nLen / 5 triples below index 12, starting at the
		// first index that has three or more, plus exactly that many exact pairs among the rest.
		// For example, with nLen 10, triples at 4 and 5 and pairs at 0 and 9, it returns true with
		// nTempMax 5.
		int nTemp;
		if (nLen % 5 == 0)
		{
			int m2 = nLen / 5;
			if (m2 < 2)
			{
				return false;
			}
			int[] mmAry = new int[15];
			for (int i = 0; i < 15; i++)
			{
				mmAry[i] = ary[i];
			}
			int n2 = 12 - m2 + 1;
			for (int i = 0; i < n2; i++)
			{
				if (mmAry[i] > 2)
				{
					mmAry[i] -= 3;
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (mmAry[j] > 2)
						{
							mmAry[j] -= 3;
							nTemp++;
							n3 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp == m2)
					{
						int mm = 0;
						for (int j = 0; j < 13; j++)
						{
							if (mmAry[j] == 2)
							{
								mm++;
							}
						}
						if (mm == m2)
						{
							nTempMax = n3;
							return true;
						}
					}
					break;
				}
			}
		}
		return false;
	}
	
//----------------------------------------------------------------
	private boolean isSanshun1(int[] ary, int nLen)
	{
		int nTemp;
		// Checks only the run of nLen / 4 triples below index 12, starting at the first index with
		// three or more; the single kickers are not inspected.
		if (nLen % 4 == 0)
		{
			int m2 = nLen / 4;
			int n2 = 12 - m2 + 1;
			for (int i = 0; i < n2; i++)
			{
				if (ary[i] > 2)
				{
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 2)
						{
							nTemp++;
							n3 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp == m2)
					{
						if (nTemp > 1)
						{
							nTempMax = n3;
							return true;
						}
						return false;
					} 
					else
					{
						return false;
					}
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean isShunzi(int[] ary, int nLen)
	{
		// Needs exactly one card at each of nLen consecutive indices below 12, at least five,
		// starting at the first index that holds one. For example, ones at 3 to 7 with nLen 5 give
		// nTempMax 7.
		int nTemp;
		int n2 = 12 - nLen + 1;
		for (int i = 0; i < n2; i++)
		{
			if (ary[i] == 1)
			{
				nTemp = 1;
				int n3 = -1;
				for (int j = i + 1; j < 12; j++)
				{
					if (ary[j] == 1)
					{
						nTemp++;
						n3 = j;
					} 
					else
					{
						break;
					}
				}
				if (nTemp == nLen)
				{
					if (nTemp > 4)
					{
						nTempMax = n3;
						return true;
					} 
					else
					{
						break;
					}
				} 
				else
				{
					break;
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean isShunzi2(int[] ary, int nLen)
	{
		// Needs exactly two cards at each of nLen / 2 consecutive indices below 12, at least three
		// steps, starting at the first pair. For example, pairs at 3, 4 and 5 give nTempMax 5.
		int nTemp;
		if (nLen % 2 == 0)
		{
			int m2 = nLen / 2;
			int n2 = 12 - m2 + 1;
			for (int i = 0; i < n2; i++)
			{
				if (ary[i] == 2)
				{
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] == 2)
						{
							nTemp++;
							n3 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp == m2)
					{
						if (nTemp > 2)
						{
							nTempMax = n3;
							return true;
						} 
						else
						{
							break;
						}
					} 
					else
					{
						break;
					}
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean isShunzi3(int[] ary, int nLen)
	{
		// Needs exactly three cards at each of nLen / 3 consecutive indices below 12, at least two
		// steps.
		int nTemp;
		if (nLen % 3 == 0)
		{
			int m2 = nLen / 3;
			int n2 = 12 - m2 + 1;
			for (int i = 0; i < n2; i++)
			{
				if (ary[i] == 3)
				{
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] == 3)
						{
							nTemp++;
							n3 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp == m2)
					{
						if (nTemp > 1)
						{
							nTempMax = n3;
							return true;
						} 
						else
						{
							break;
						}
					} 
					else
					{
						break;
					}
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Assets load only on the first size report; later size changes keep the first layout.
		// NewGame comes after LoadPic because it spreads the hand using the screen width.
		if (bLoad)
		{
			nScreenW = w;
			nScreenH = h;
			LoadPic();
			LoadMusic();
			NewGame();
			// bLoad is cleared last, so the drawing thread starts painting only once every bitmap
			// exists.
			bLoad = false;
		}
	}

//----------------------------------------------------------------
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		// Registering the callback ties the drawing thread's start and stop to the surface's
		// lifetime.
		holder.addCallback(this);
		setFocusable(true);
		bLoad = true;
		bGamePause = false;
		bExitShow = false;
		bVolEn = true;
		bShowMMEnd = false;
		for (int i = 0; i < 3; i++)
		{
			myPlayer[i] = new Player();
			myPlayer[i].nFlag = 0; // 0=未定 1=地主 2=上家农民 3=下家农民
			myPlayer[i].strName = "玩家";
			// Every seat starts the game with 100.
			myPlayer[i].nMoney = 100;			
		}
		// Exit dialog. Exit finishes the activity; Cancel clears bExitShow and restarts music when
		// the game is not paused and sound is on.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("你真的要退出吗?")
	       .setCancelable(false)
	       .setPositiveButton("退出", new DialogInterface.OnClickListener()
	       {
	           public void onClick(DialogInterface dialog, int id)
	           {
	           		myExit();
	           }
	       })
	       .setNegativeButton("取消", new DialogInterface.OnClickListener()
	       {
	           public void onClick(DialogInterface dialog, int id)
	           {
	           		dialog.cancel();
	           		bExitShow = false;
	           		if(!bGamePause)
	           		{
	           			if(bVolEn)
	           			{
							if (myMusic != null)
							{
								myMusic.start();
							}
	           			}
	           		}
	           }
	       });
		ExitDlg = builder.create();
	}

//----------------------------------------------------------------
	private void LoadMusic()
	{
		Context cont = getContext();
		// The int is stored in a float before dividing, which keeps the fraction: nVol 60 gives
		// 0.6, not 0.
		fVol = nVol;
		fVol /= 100;
		fVol2 = nMusic;
		fVol2 /= 100;
		myMusic = null;
		// MediaPlayer.create returns null when it fails, so every later use of myMusic checks for
		// null.
		myMusic = MediaPlayer.create(cont, R.raw.bg);
		if (myMusic != null)
		{
			myMusic.setLooping(true);
			myMusic.setVolume(fVol2, fVol2);
			if(bVolEn)
			{
				myMusic.start();
			}
		}
		
		// The pool mixes up to 6 streams on the music stream.
		mySound = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		if (mySound != null)
		{
			sndPress = mySound.load(cont, R.raw.menu, 3);
		} 
	}

//----------------------------------------------------------------
	public void myDes()
	{
		// Stops and releases the players and frees the table bitmaps; the fields are nulled so the
		// released objects are not used again.
		if (myMusic != null)
		{
			myMusic.stop();
			myMusic.release();
			myMusic = null;
		}
		if (mySound != null)
		{
			mySound.release();
			mySound = null;
		}
		bitM2.recycle();
		bitLast.recycle();
		bitNext.recycle();
		bitMyTou.recycle();
		bitLM.recycle();
		bitDZ.recycle();
		bitK1.recycle();
		bitK2.recycle();
		bitPP.recycle();
		bitPaiBack.recycle();
		bitBJ.recycle();
		bitBY.recycle();
		bitJDZ.recycle();
		bitBtn2.recycle();		
		bitK3.recycle();	
		bitM2 = null;
		bitLast = null;
		bitNext = null;
		bitMyTou = null;
		bitLM = null;
		bitDZ = null;
		bitK1 = null;
		bitK2 = null;
		bitPP = null;
		bitPaiBack = null;
		bitBJ = null;
		bitBY = null;
		bitJDZ = null;
		bitBtn2 = null;		
		bitK3 = null;	
	}
	
//----------------------------------------------------------------
	private void PlaySnd(int nFlag)
	{
		// Silent while paused, while the exit dialog is open or when sound is off. Both flags play
		// the same sample.
		if (mySound != null)
		{
			if(bGamePause)
			{
				return;
			}
			if(bExitShow)
			{
				return;
			}
			if(bVolEn)
			{
				if (nFlag == 0)
				{
					mySound.play(sndPress, fVol, fVol, 3, 0, 1);
				} 
				else if (nFlag == 1)
				{
					mySound.play(sndPress, fVol, fVol, 3, 0, 1);
				}
			}
		}
	}

//----------------------------------------------------------------
	private void LoadPic()
	{
		Resources r = this.getContext().getResources();
		myPaint.setARGB(255, 255, 255, 255);
		myPaint.setAntiAlias(true);
		// Every position and size is scaled from a 480 by 320 layout as x * W / 480 and y * H /
		// 320. On 800 by 480, for example, a card is 90 by 109.
		myPaint.setTextSize(nScreenH * 16 / 320);
		nVolx = nScreenW * 130 / 480;
		nVoly = nScreenH * 10 / 320;
		nHomex = nScreenW * 307 / 480;
		nMyToux = 0;
		nMyTouy = nScreenH * 160 / 320;
		nBoardx = nScreenW * 220 / 480;
		nBoardy = nScreenH * 130 / 320;
		nPointx = nScreenW * 5 / 480;
		if (nPointx < 1)
		{
			nPointx = 1;
		}
		nK3x = nScreenW * 150 / 480;
		nK3y = nScreenH * 75 / 320;
		nTxtx = nScreenW * 170 / 480;
		nTxty = nScreenH * 120 / 320;
		nT1Disx = nScreenW * 60 / 480;
		nT2Disx = nScreenW * 100 / 480;
		nTDisy = nScreenH * 24 / 320;
		nOKx = nScreenW * 205 / 480;
		nOKy = nScreenH * 175 / 320;
		nDeskDis = nScreenW * 18 / 480;
		nDeskx[0] = 0;
		nDesky[0] = nScreenH * 75 / 320;
		nDeskx[1] = nScreenW * 125 / 480;
		nDesky[1] = nScreenH * 153 / 320;
		nDeskx[2] = nScreenW * 240 / 480;
		nDesky[2] = nDesky[0];
		nStr1x = nScreenW * 65 / 480;
		nStr1y = nScreenH * 18 / 320;
		nStr2x = nStr1x;
		nStr2y = nScreenH * 178 / 320;
		nStr3x = nScreenW * 365 / 480;
		nStr3y = nStr1y;
		nStrH = nScreenH * 18 / 320;
		bitM2 = Bitmap.createBitmap(nScreenW, nScreenH, Bitmap.Config.RGB_565);
		Canvas can1 = new Canvas(bitM2);
		Drawable dra = r.getDrawable(R.drawable.m2);
		dra.setBounds(0, 0, nScreenW, nScreenH);
		dra.draw(can1);
		int nW, nH;
		nOldW = nScreenW * 110 / 480;
		// The portrait strip is nOldW times GirlGame.PICMax wide, and the columns nLast and nNext
		// are cut from it into bitLast and bitNext.
		nW = nOldW * GirlGame.PICMax;
		nOldH = nScreenH * 110 / 320;
		nH = nOldH;
		Bitmap bitTemp = Bitmap
				.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can2 = new Canvas(bitTemp);
		dra = r.getDrawable(R.drawable.nu);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can2);
		nNewW = nScreenW * 60 / 480;
		nNewH = nScreenH * 60 / 320;
		nW = nNewW;
		nH = nNewH;
		bitLast = Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can3 = new Canvas(bitLast);
		rstSrc.left = nLast * nOldW;
		rstSrc.right = rstSrc.left + nOldW;
		rstSrc.top = 0;
		rstSrc.bottom = nOldH;
		rstDst.left = 0;
		rstDst.right = nNewW;
		rstDst.top = 0;
		rstDst.bottom = nNewH;
		can3.drawBitmap(bitTemp, rstSrc, rstDst, null);
		bitNext = Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can4 = new Canvas(bitNext);
		rstSrc.left = nNext * nOldW;
		rstSrc.right = rstSrc.left + nOldW;
		rstSrc.top = 0;
		rstSrc.bottom = nOldH;
		rstDst.left = 0;
		rstDst.right = nNewW;
		rstDst.top = 0;
		rstDst.bottom = nNewH;
		can4.drawBitmap(bitTemp, rstSrc, rstDst, null);
		// The strip is freed once both portraits have been cut from it.
		bitTemp.recycle();
		bitMyTou = Bitmap.createBitmap(nW, nH, Bitmap.Config.RGB_565);
		Canvas can5 = new Canvas(bitMyTou);
		dra = r.getDrawable(R.drawable.mytou);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can5);
		nW = nScreenW * 46 / 480;
		nH = nScreenH * 28 / 320;
		bitLM = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can6 = new Canvas(bitLM);
		dra = r.getDrawable(R.drawable.lm);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can6);
		bitDZ = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can7 = new Canvas(bitDZ);
		dra = r.getDrawable(R.drawable.dz);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can7);
		nW = nScreenW * 62 / 480;
		nH = nScreenH * 60 / 320;
		bitK1 = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can8 = new Canvas(bitK1);
		dra = r.getDrawable(R.drawable.k1);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can8);
		bitK2 = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can9 = new Canvas(bitK2);
		dra = r.getDrawable(R.drawable.k2);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can9);
		nPaiW = nScreenW * 54 / 480;
		nPaiH = nScreenH * 73 / 320;
		// The card strip holds 54 faces side by side, one per card value.
		nW = nPaiW * 54;
		nH = nPaiH;
		bitPP = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can10 = new Canvas(bitPP);
		dra = r.getDrawable(R.drawable.pp);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can10);
		nW = nPaiW;
		nH = nPaiH;
		bitPaiBack = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can12 = new Canvas(bitPaiBack);
		dra = r.getDrawable(R.drawable.pb);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can12);
		nPBDis = nScreenW * 28 / 480;
		// The three bottom cards are centred. At 480 wide this gives (480 - 56 - 54) / 2 = 185.
		nPBx = (nScreenW - (nPBDis * 2) - nPaiW) / 2;
		nFadis = nScreenW * 4 / 480;
		if(nFadis < 1)
		{
			nFadis = 1;
		}
		// The dealing pile of 54 backs, spaced nFadis apart, is centred. At 480 wide this gives
		// (480 - 212 - 54) / 2 = 107.
		nFax = (nScreenW - (nFadis * 53) - nPaiW) / 2;
		nFay = nScreenH * 76 / 320;
		nW = nScreenW * 55 / 480;
		nH = nScreenH * 21 / 320;
		bitBJ = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can13 = new Canvas(bitBJ);
		dra = r.getDrawable(R.drawable.bj);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can13);
		bitBY = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can14 = new Canvas(bitBY);
		dra = r.getDrawable(R.drawable.by);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can14);
		nW = nScreenW * 75 / 480;
		nH = nScreenH * 22 / 320;
		bitJDZ = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can15 = new Canvas(bitJDZ);
		dra = r.getDrawable(R.drawable.jdz);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can15);
		nBJ0x = nScreenW * 15 / 480;
		nBJ0y = nScreenH * 70 / 320;
		nBJ1x = nScreenW * 150 / 480;
		nBJ1y = nScreenH * 180 / 320;
		nBJ2x = nScreenW * 385 / 480;
		nBJ2y = nBJ0y;
		nBtn3W = nScreenW * 69 / 480;
		nBtn3H = nScreenH * 37 / 320;
		nW = nBtn3W;
		nH = nBtn3H;
		bitBtn2 = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can16 = new Canvas(bitBtn2);
		dra = r.getDrawable(R.drawable.btn2);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can16);
		myBtn3x[0] = nScreenW * 180 / 480;
		myBtn3x[1] = nScreenW * 280 / 480;
		myBtn3x[2] = nScreenW * 380 / 480;
		myBtn3y = nScreenH * 178 / 320;
		nBtn3disx = nScreenW * 10 / 480;
		nBtn3disy = nScreenH * 26 / 320;
		// The hand row sits one pixel above the bottom edge.
		nP1y = nScreenH - nPaiH - 1;
		nP1yUp = nScreenH * 20 / 320;
		nW = nScreenW * 179 / 480;
		nH = nScreenH * 140 / 320;
		bitK3 = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can17 = new Canvas(bitK3);
		dra = r.getDrawable(R.drawable.k3);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can17);
		nVolW = nScreenW * 48 / 480;
		nVolH = nScreenH * 43 / 320;
		nW = nVolW;
		nH = nVolH;
		bitVolYes = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can18 = new Canvas(bitVolYes);
		dra = r.getDrawable(R.drawable.volyes);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can18);	
		bitVolNo = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can19 = new Canvas(bitVolNo);
		dra = r.getDrawable(R.drawable.volno);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can19);	
		bitHome = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
		Canvas can20 = new Canvas(bitHome);
		dra = r.getDrawable(R.drawable.home);
		dra.setBounds(0, 0, nW, nH);
		dra.draw(can20);	
	}

//----------------------------------------------------------------
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

//----------------------------------------------------------------
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Each time the surface is created, a new drawing thread starts with bRun set.
		myFace = holder;
		bRun = true;
		DraThread = null;
		DraThread = new Thread(this);
		DraThread.start();
	}

//----------------------------------------------------------------
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		bRun = false;
	}

//----------------------------------------------------------------
	public void run()
	{
		// Paces frames at 40 ms. If a frame starts at t and drawing takes 15 ms, lastTime is t +
		// 40 and the thread sleeps 25 ms.
		Canvas c;
		long lTemp;
		while (bRun)
		{
			lTemp = System.currentTimeMillis();
			if (lTemp > lastTime)
			{
				lastTime = (lTemp + 40); // for 25fps
				c = null;
				try
				{
					// lockCanvas can return null, and only a canvas that was actually locked is
					// drawn and, in the finally block, posted.
					c = myFace.lockCanvas(null);
					synchronized (myFace)
					{
						if (c != null)
						{
							DrawFace(c);
						}
					}
				} finally
				{
					if (c != null)
					{
						myFace.unlockCanvasAndPost(c);
					}
				}
				lTemp = System.currentTimeMillis();
				if (lastTime > lTemp)
				{
					try
					{
						Thread.sleep(lastTime - lTemp);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void LoadSel(int nFlag)
	{
		// Replaces the end picture with the drawable that GetMMPic gives for nFlag, drawn at
		// screen size, and restarts the fade at alpha 10.
		Resources r = this.getContext().getResources();
		if(bitMMShow != null)
		{
			bitMMShow.recycle();
		}		
		bitMMShow = null;
		bitMMShow = Bitmap.createBitmap(nScreenW, nScreenH, Bitmap.Config.RGB_565);
		Canvas can0 = new Canvas(bitMMShow);
		Drawable dra = r.getDrawable(myAct.GetMMPic(nFlag));
		dra.setBounds(0, 0, nScreenW, nScreenH);
		dra.draw(can0);
		nMMShowCnt = 10;
	}
	
//----------------------------------------------------------------
	private void DrawFace(Canvas c)
	{
		// Paints one frame from the game fields. Besides pixels it writes only nP1x, the shared
		// rectangles and paint, and the fade counter.
		if (bLoad)
		{
			return;
		}
		int nTemp;
		int i;
		int i1;
		int nTemp1;
		c.drawBitmap(bitM2, 0, 0, null);
		if(bShowMMEnd)
		{
			Paint ts;
			ts = new Paint();
			// The fade climbs by 5 per frame, so going from 10 to 255 takes 49 frames, about two
			// seconds at 25 frames a second.
			ts.setAlpha(nMMShowCnt);
			c.drawBitmap(bitMMShow, 0, 0, ts);
			nMMShowCnt += 5;
			if(nMMShowCnt > 255)
			{
				nMMShowCnt = 255;
			}
			ts.setTextSize(nScreenH * 24 / 320);
			ts.setARGB(255, 0, 0, 255);
			ts.setAntiAlias(true);
			c.drawText("(" + myPlayer[nEndIndex].strName + ")", nScreenW * 10 / 480, nScreenH * 30 / 320, ts);
		}
		else
		{
			c.drawBitmap(bitLast, 0, 0, null);
			if (myPlayer[0].nFlag == 1)
			{ // 地主
				c.drawBitmap(bitDZ, 0, 0, null);
			} else if (myPlayer[0].nFlag == 2 || myPlayer[0].nFlag == 3)
			{ // 农民
				c.drawBitmap(bitLM, 0, 0, null);
			}
			c.drawBitmap(bitK1, nNewW + 0, 0, null);
			c.drawText(myPlayer[0].strName, nStr1x, nStr1y, myPaint);
			c.drawText("$" + String.valueOf(myPlayer[0].nMoney), nStr1x,
					nStr1y + nStrH, myPaint);
			// Card counts are drawn red at 1, yellow at 2 and green above that, and the paint is
			// then set back to white.
			if (myPlayer[0].nLeave == 1)
			{
				myPaint.setARGB(255, 255, 0, 0);
			} else if (myPlayer[0].nLeave == 2)
			{
				myPaint.setARGB(255, 255, 255, 0);
			} else if (myPlayer[0].nLeave > 2)
			{
				myPaint.setARGB(255, 0, 255, 0);
			}
			c.drawText(String.valueOf(myPlayer[0].nLeave) + "张", nStr1x,
					nStr1y + nStrH + nStrH, myPaint);
			myPaint.setARGB(255, 255, 255, 255);
			// Only one badge is shown per seat, in the order bBJ, bBY, bJDZ.
			if (myPlayer[0].bBJ)
			{
				c.drawBitmap(bitBJ, nBJ0x, nBJ0y, null);
			} 
			else if (myPlayer[0].bBY)
			{
				c.drawBitmap(bitBY, nBJ0x, nBJ0y, null);
			} 
			else if (myPlayer[0].bJDZ)
			{
				c.drawBitmap(bitJDZ, nBJ0x, nBJ0y, null);
			}

			c.drawBitmap(bitMyTou, nMyToux, nMyTouy, null);
			if (myPlayer[1].nFlag == 1)
			{ // 地主
				c.drawBitmap(bitDZ, nMyToux, nMyTouy, null);
			} else if (myPlayer[1].nFlag == 2 || myPlayer[1].nFlag == 3)
			{ // 农民
				c.drawBitmap(bitLM, nMyToux, nMyTouy, null);
			}
			c.drawBitmap(bitK1, nMyToux + nNewW, nMyTouy, null);
			c.drawText(myPlayer[1].strName, nStr2x, nStr2y, myPaint);
			c.drawText("$" + String.valueOf(myPlayer[1].nMoney), nStr2x,
					nStr2y + nStrH, myPaint);
			if (myPlayer[1].nLeave == 1)
			{
				myPaint.setARGB(255, 255, 0, 0);
			} 
			else if (myPlayer[1].nLeave == 2)
			{
				myPaint.setARGB(255, 255, 255, 0);
			} 
			else if (myPlayer[1].nLeave > 2)
			{
				myPaint.setARGB(255, 0, 255, 0);
			}
			c.drawText(String.valueOf(myPlayer[1].nLeave) + "张", nStr2x,
					nStr2y + nStrH + nStrH, myPaint);
			myPaint.setARGB(255, 255, 255, 255);
			c.drawText("X" + String.valueOf(nPoint), nMyToux + nPointx,
					nStr2y + nStrH + nStrH, myPaint);

			if (myPlayer[1].bBJ)
			{
				c.drawBitmap(bitBJ, nBJ1x, nBJ1y, null);
			} else if (myPlayer[1].bBY)
			{
				c.drawBitmap(bitBY, nBJ1x, nBJ1y, null);
			} else if (myPlayer[1].bJDZ)
			{
				c.drawBitmap(bitJDZ, nBJ1x, nBJ1y, null);
			}

			c.drawBitmap(bitNext, nScreenW - nNewW, 0, null);
			if (myPlayer[2].nFlag == 1)
			{ // 地主
				c.drawBitmap(bitDZ, nScreenW - nNewW, 0, null);
			} else if (myPlayer[2].nFlag == 2 || myPlayer[2].nFlag == 3)
			{ // 农民
				c.drawBitmap(bitLM, nScreenW - nNewW, 0, null);
			}
			c
					.drawBitmap(bitK2, nScreenW - nNewW - nNewW
							- 2, 0, null);
			c.drawText(myPlayer[2].strName, nStr3x, nStr3y, myPaint);
			c.drawText("$" + String.valueOf(myPlayer[2].nMoney), nStr3x,
					nStr3y + nStrH, myPaint);
			if (myPlayer[2].nLeave == 1)
			{
				myPaint.setARGB(255, 255, 0, 0);
			} else if (myPlayer[2].nLeave == 2)
			{
				myPaint.setARGB(255, 255, 255, 0);
			} else if (myPlayer[2].nLeave > 2)
			{
				myPaint.setARGB(255, 0, 255, 0);
			}
			c.drawText(String.valueOf(myPlayer[2].nLeave) + "张", nStr3x,
					nStr3y + nStrH + nStrH, myPaint);
			myPaint.setARGB(255, 255, 255, 255);
			if (myPlayer[2].bBJ)
			{
				c.drawBitmap(bitBJ, nBJ2x, nBJ2y, null);
			} else if (myPlayer[2].bBY)
			{
				c.drawBitmap(bitBY, nBJ2x, nBJ2y, null);
			} else if (myPlayer[2].bJDZ)
			{
				c.drawBitmap(bitJDZ, nBJ2x, nBJ2y, null);
			}
		//-----------------------------------------------------------------------------------
			if(bVolEn)
			{
				c.drawBitmap(bitVolYes, nVolx, nVoly, null);
			}
			else
			{
				c.drawBitmap(bitVolNo, nVolx, nVoly, null);
			}			
			c.drawBitmap(bitHome, nHomex, nVoly, null);
			if (nGameStage == 0)
			{
				int nx3 = nFax;
				// During dealing, the pile shrinks as nFaNum drops.
				for (i = 0; i < nFaNum; i++)
				{
					c.drawBitmap(bitPaiBack, nx3,
							nFay, null);
					nx3 += nFadis;
				}
			}
			if (nGameStage < 3)
			{
				c.drawText("第" + String.valueOf(nBoardNum) + "局", nBoardx, nBoardy,
						myPaint);
			}

			// During bidding the bottom cards are drawn face down; from stage 2 on their faces are
			// shown.
			if (nGameStage == 1)
			{
				nTemp = nPBx;
				for (i = 0; i < 3; i++)
				{
					c.drawBitmap(bitPaiBack, nTemp, 0, null);
					nTemp += nPBDis;
				}
			} else if (nGameStage > 1)
			{
				rstDst.left = nPBx;
				rstDst.top = 0;
				rstDst.bottom = rstDst.top + nPaiH;
				rstSrc.top = 0;
				rstSrc.bottom = nPaiH;
				for (i = 0; i < 3; i++)
				{
					rstDst.right = rstDst.left + nPaiW;
					rstSrc.left = myDP[i] * nPaiW;
					rstSrc.right = rstSrc.left + nPaiW;
					c.drawBitmap(bitPP, rstSrc, rstDst, null);
					rstDst.left += nPBDis;
				}

			}

			// 我的牌
			if (myPlayer[1].nLeave > 0)
			{
				// The hand is centred from nDisx and its size, and ClickPai hit-tests against the
				// nP1x computed here.
				nTemp1 = nDisx * myPlayer[1].nLeave;
				nP1x = (nScreenW - nTemp1) / 2;
				rstDst.left = nP1x;
				rstSrc.top = 0;
				rstSrc.bottom = nPaiH;
				for (i1 = 0; i1 < myPlayer[1].nLeave; i1++)
				{
					nTemp = myPlayer[1].aryPai[i1];
					rstSrc.left = nPaiW * nTemp;
					rstSrc.right = rstSrc.left + nPaiW;
					rstDst.right = rstDst.left + nPaiW;
					if (myUp[i1])
					{
						rstDst.top = nP1y - nP1yUp;
					} else
					{
						rstDst.top = nP1y;
					}
					rstDst.bottom = rstDst.top + nPaiH;
					c.drawBitmap(bitPP, rstSrc, rstDst, null);
					rstDst.left += nDisx;
				}
			}
		
			// The desk play is drawn in front of the seat that made it, with the second desk set
			// in front of nDeskIndex2.
			if (nDeskLen > 0)
			{
				rstSrc.top = 0;
				rstSrc.bottom = nPaiH;
				rstDst.top = nDesky[nDeskIndex];
				rstDst.bottom = rstDst.top + nPaiH;
				rstDst.left = nDeskx[nDeskIndex];
				for (i1 = 0; i1 < nDeskLen; i1++)
				{
					rstDst.right = rstDst.left + nPaiW;
					nTemp1 = DeskPai[i1];
					rstSrc.left = nPaiW * nTemp1;
					rstSrc.right = rstSrc.left + nPaiW;
					c.drawBitmap(bitPP, rstSrc, rstDst, null);

					rstDst.left += nDeskDis;
				}
			}
			if (nDeskLen2 > 0)
			{
				rstSrc.top = 0;
				rstSrc.bottom = nPaiH;
				rstDst.top = nDesky[nDeskIndex2];
				rstDst.bottom = rstDst.top + nPaiH;
				rstDst.left = nDeskx[nDeskIndex2];
				for (i1 = 0; i1 < nDeskLen2; i1++)
				{
					rstDst.right = rstDst.left + nPaiW;
					nTemp1 = DeskPai2[i1];
					rstSrc.left = nPaiW * nTemp1;
					rstSrc.right = rstSrc.left + nPaiW;
					c.drawBitmap(bitPP, rstSrc, rstDst, null);

					rstDst.left += nDeskDis;
				}
			}

			if (myStage == 1)
			{
				c.drawBitmap(bitBtn2, myBtn3x[0], myBtn3y, null);
				c.drawBitmap(bitBtn2, myBtn3x[1], myBtn3y, null);
				// Button labels use a larger text size, which is set back to 16/320 afterwards
				// because myPaint is shared with the other text.
				myPaint.setTextSize(nScreenH * 24 / 320);
				c.drawText("叫牌", myBtn3x[0] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				c.drawText("不叫", myBtn3x[1] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				myPaint.setTextSize(nScreenH * 16 / 320);
			} else if (myStage == 2)
			{
				c.drawBitmap(bitBtn2, myBtn3x[0], myBtn3y, null);
				c.drawBitmap(bitBtn2, myBtn3x[1], myBtn3y, null);
				myPaint.setTextSize(nScreenH * 24 / 320);
				c.drawText("出牌", myBtn3x[0] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				c.drawText("提示", myBtn3x[1] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				myPaint.setTextSize(nScreenH * 16 / 320);
			} else if (myStage == 3)
			{
				c.drawBitmap(bitBtn2, myBtn3x[0], myBtn3y, null);
				c.drawBitmap(bitBtn2, myBtn3x[1], myBtn3y, null);
				c.drawBitmap(bitBtn2, myBtn3x[2], myBtn3y, null);
				myPaint.setTextSize(nScreenH * 24 / 320);
				c.drawText("出牌", myBtn3x[0] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				c.drawText("不要", myBtn3x[1] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				c.drawText("提示", myBtn3x[2] + nBtn3disx, myBtn3y
						+ nBtn3disy, myPaint);
				
				myPaint.setTextSize(nScreenH * 16 / 320);
			}

			// The result panel lists seat 0, then seat 2, then seat 1, each with points and money.
			if (nGameStage == 4)
			{
				c.drawBitmap(bitK3, nK3x, nK3y, null);
				c
						.drawText(myPlayer[0].strName, nTxtx, nTxty,
								myPaint);
				c.drawText(String.valueOf(myPlayer[0].nPoint), nTxtx
						+ nT1Disx, nTxty, myPaint);
				c.drawText("$"
						+ String.valueOf(myPlayer[0].nMoney), nTxtx
						+ nT2Disx, nTxty, myPaint);
				c.drawText(myPlayer[2].strName, nTxtx, nTxty
						+ nTDisy, myPaint);
				c.drawText(String.valueOf(myPlayer[2].nPoint), nTxtx
						+ nT1Disx, nTxty + nTDisy, myPaint);
				c.drawText("$"
						+ String.valueOf(myPlayer[2].nMoney), nTxtx
						+ nT2Disx, nTxty + nTDisy, myPaint);
				c.drawText(myPlayer[1].strName, nTxtx, nTxty
						+ nTDisy + nTDisy, myPaint);
				c.drawText(String.valueOf(myPlayer[1].nPoint), nTxtx
						+ nT1Disx, nTxty + nTDisy + nTDisy, myPaint);
				c.drawText("$"
						+ String.valueOf(myPlayer[1].nMoney), nTxtx
						+ nT2Disx, nTxty + nTDisy + nTDisy, myPaint);
				
				c.drawBitmap(bitBtn2, nOKx, nOKy, null);
				myPaint.setTextSize(nScreenH * 24 / 320);
				c.drawText("确定", nOKx + nBtn3disx, nOKy + nBtn3disy, myPaint);
				myPaint.setTextSize(nScreenH * 16 / 320);				
			}
			if (bGamePause)
			{
				// A pause dims the whole table.
				c.drawARGB(192, 0, 0, 0);
			}
		}
	}

//----------------------------------------------------------------
	public void GamePause()
	{
		// Pauses music and sets the pause flag. UpData then idles until a tap on the view clears
		// it.
		if (myMusic != null)
		{
			if(myMusic.isPlaying())
			{
				myMusic.pause();
			}
		}
		bGamePause = true;
	}

//----------------------------------------------------------------
	public void ExitShow()
	{
		// Pauses music and opens the exit dialog; UpData idles until the dialog is cancelled.
		if (myMusic != null)
		{
			if(myMusic.isPlaying())
			{
				myMusic.pause();
			}
		}
		ExitDlg.show();
		bExitShow = true;
	}

//----------------------------------------------------------------
	private void NewGame()
	{
		int[] aryTemp = new int[54];
		// Every seat starts the deal with no role, no badges, no cards shown and no plays.
		for (int i = 0; i < 3; i++)
		{
			myPlayer[i].nFlag = 0; // 0=未定 1=地主 2=上家农民 3=下家农民
			myPlayer[i].nLeave = 0;
			myPlayer[i].bBJ = false;
			myPlayer[i].bBY = false;
			myPlayer[i].bJDZ = false;
			myPlayer[i].nUpCnt = 0;
		}
		myStage = 0;
		for (int i = 0; i < 20; i++)
		{
			myUp[i] = false;
			DeskPai[i] = -1;
		}
		nBufLen = 0;
		nDeskLen = 0;
		nDeskLen2 = 0;
		for (int i = 0; i < 54; i++)
		{
			aryTemp[i] = i;
		}
		for (int i = 53; i > -1; i--)
		{
			// Shuffle by swapping each position i with a random index up to and including i.
			int nTemp = (int) (Math.random() * (i + 1));
			int nTemp2 = aryTemp[i];
			aryTemp[i] = aryTemp[nTemp];
			aryTemp[nTemp] = nTemp2;
		}
		// Card k of the shuffled deck goes to seat k % 3 for k below 51; cards 51 to 53 become the
		// bottom cards.
		for (int i = 0; i < 17; i++)
		{
			myPlayer[0].aryPai[i] = aryTemp[i * 3];
			myPlayer[1].aryPai[i] = aryTemp[i * 3 + 1];
			myPlayer[2].aryPai[i] = aryTemp[i * 3 + 2];
		}
		myDP[0] = aryTemp[51];
		myDP[1] = aryTemp[52];
		myDP[2] = aryTemp[53];
		mySort(myDP, 0, 3);
		for (int i = 0; i < 3; i++)
		{
			mySort(myPlayer[i].aryPai, 0, 17);
			// nLeave stays 0 here. The stage 0 ticks reveal the sorted hands one card per seat at
			// a time.
			ProcPai(i, 17);
		}
		nDisx = nScreenW / 17;
		nFaNum = 54;
		nJPNum = 0;
		bReNew = false;
		nPaiFlag = -1;
		bSelPai = false;
		// Every deal starts with a stake of 10.
		nPoint = 10;
		nBoardNum++;
		nGameStage = 0;
		// Starts the dealing ticks after half a second.
		myTimer.sleep(500, 0);
	}

//----------------------------------------------------------------
	private void mySort(int[] aryTemp, int nStart, int nLen)
	{
		// Bubble sort in descending order over aryTemp[nStart, nStart + nLen). For example, {3, 9,
		// 5} becomes {9, 5, 3}.
		for (int i = nLen + nStart - 1; i > nStart; i--)
		{
			for (int j = nStart; j < i; j++)
			{
				if (aryTemp[j] < aryTemp[j + 1])
				{
					int nTemp = aryTemp[j + 1];
					aryTemp[j + 1] = aryTemp[j];
					aryTemp[j] = nTemp;
				}
			}
		}
	}

//----------------------------------------------------------------
	private void ProcPai(int nFlag, int nLeave)
	{
		// Rebuilds aryNum from the first nLeave cards of the seat's hand.
		ProcType(myPlayer[nFlag].aryPai, nLeave);
		for (int i = 0; i < 15; i++)
		{
			myPlayer[nFlag].aryNum[i] = TempType[i];
		}
	}

//----------------------------------------------------------------
	private void ProcType(int[] ary, int nLen)
	{
		// Counts cards per rank index: value / 4 for 0 to 51, slot 13 for card 52 and slot 14 for
		// card 53. For example, {53, 17, 16, 2} gives slot 14 = 1, slot 4 = 2 and slot 0 = 1.
		for (int i = 0; i < 15; i++)
		{
			TempType[i] = 0;
		}
		for (int i = 0; i < nLen; i++)
		{
			if (ary[i] == 53)
			{
				TempType[14] = 1;
			} else if (ary[i] == 52)
			{
				TempType[13] = 1;
			} 
			else
			{
				int nTemp = ary[i];
				nTemp /= 4;
				TempType[nTemp]++;
			}
		}
		return;
	}

//----------------------------------------------------------------
	// 0=实现发牌 1=第一个叫庄
	// 0=不出 1=单牌 2=对子 3=三个 4=三带1 5=三带2 6=炸弹 7=王炸 8=顺子 9=
	// 双顺 10=三顺
	private void UpData(int nWhat)
	{
		int i;
		// While paused or while the exit dialog is open, the clock keeps polling every 200 ms
		// without changing anything.
		if (bGamePause)
		{
			myTimer.sleep(200, 0);
			return;
		}
		if (bExitShow)
		{
			myTimer.sleep(200, 0);
			return;
		}
		if (nGameStage == 0)
		{
			// One card per seat per tick, 200 ms apart, until every seat shows 17.
			for (i = 0; i < 3; i++)
			{
				myPlayer[i].nLeave++;
			}
			nFaNum -= 3;
			if (myPlayer[0].nLeave < 17)
			{
				myTimer.sleep(200, 0);
				return;
			} else
			{
				nGameStage = 1;
				CalcDisx();
				// A random seat is asked to bid first.
				nCurIndex = (int) (Math.random() * 3);
				TestAry2();
				if (nCurIndex == 1)
				{
					myStage = 1;
				} 
				else
				{
					myTimer.sleep(500, 0);
				}
			}
		} 
		else if (nGameStage == 1)
		{
			// After three refusals the cards are redealt; nBoardNum is lowered first because
			// NewGame raises it again.
			if (bReNew)
			{
				nBoardNum--;
				NewGame();
			} 
			else if (JP(nCurIndex))
			{
				PlaySnd(1);
				myPlayer[nCurIndex].bJDZ = true;
				nGameStage = 2;
				myTimer.sleep(1000, 0);
			} 
			else
			{
				PlaySnd(1);
				myPlayer[nCurIndex].bBJ = true;
				nJPNum++;
				if (nJPNum > 2)
				{
					bReNew = true;
					myTimer.sleep(500, 0);
				} else
				{
					nCurIndex++;
					nCurIndex %= 3;
					if (nCurIndex == 1)
					{
						myStage = 1;
					} else
					{
						myTimer.sleep(500, 0);
					}
				}
			}
		} 
		else if (nGameStage == 2)
		{
			// The bidder becomes the landlord, takes the three bottom cards to hold 20, and every
			// seat gets its role.
			for (i = 0; i < 3; i++)
			{
				myPlayer[i].bBJ = false;
				myPlayer[i].bBY = false;
				myPlayer[i].bJDZ = false;
			}
			nDZIndex = nCurIndex;
			nDown = (nDZIndex + 1) % 3;
			nUp = (nDZIndex + 2) % 3;
			myPlayer[nDZIndex].nFlag = 1;
			myPlayer[nDown].nFlag = 3;
			myPlayer[nUp].nFlag = 2;
			myPlayer[nCurIndex].aryPai[17] = myDP[0];
			myPlayer[nCurIndex].aryPai[18] = myDP[1];
			myPlayer[nCurIndex].aryPai[19] = myDP[2];
			myPlayer[nCurIndex].nLeave = 20;
			mySort(myPlayer[nCurIndex].aryPai, 0, 20);
			ProcPai(nCurIndex, 20);
			for (i = 0; i < 15; i++)
			{
				// From here on LeftPai is the sum of the three seats' counts.
				LeftPai[i] = myPlayer[1].aryNum[i]
						+ myPlayer[2].aryNum[i]
						+ myPlayer[0].aryNum[i];
			}
			TestAry();
			nGameStage = 3;
			// The landlord leads. For seat 1 this means waiting for a touch; for a computer seat
			// another tick is scheduled.
			if (nCurIndex == 1)
			{
				for (i = 0; i < myPlayer[1].nLeave; i++)
				{
					myUp[i] = false;
				}
				CalcDisx();
				myStage = 2;
			} 
			else
			{
				myTimer.sleep(500, 0);
			}
		} 
		else if (nGameStage == 3)
		{
			// CheckEnd runs before each turn, so the deal ends on the tick after a seat's last
			// play.
			if (CheckEnd() == false)
			{
				if (nCurIndex == 0 || nCurIndex == 2) 
				{ // 机器人
					// nPaiFlag is -1 before the first play of the deal, which makes this seat
					// lead.
					if (nPaiFlag < 1)
					{ // 主动出牌
						for (i = 0; i < 3; i++)
						{
							myPlayer[i].bBY = false;
						}
						nDeskLen = 0;
						CalcCP(nCurIndex);
						CPAfter(nCurIndex, false);
						nStartIndex = nCurIndex;
						PlaySnd(1);
					} 
					else
					{
						// The turn has come back to the seat that made the desk play, so it leads
						// freely.
						if (nStartIndex == nCurIndex)
						{
							for (i = 0; i < 3; i++)
							{
								myPlayer[i].bBY = false;
							}
							CalcCP(nCurIndex);
							CPAfter(nCurIndex, false);
							nStartIndex = nCurIndex;
							PlaySnd(1);
						} 
						else
						{
							if (CalcGP(nCurIndex))
							{
								for (i = 0; i < 3; i++)
								{
									myPlayer[i].bBY = false;
								}
								CPAfter(nCurIndex, true);
								nStartIndex = nCurIndex;
								PlaySnd(1);
							} 
							else
							{
								// When a computer seat passes, the previous seat's play stays
								// visible as the second desk set if that seat made it.
								int nTemp2 = (nCurIndex + 2) % 3;
								if (nDeskIndex == nTemp2)
								{
									nDeskLen2 = nDeskLen;
									nDeskIndex2 = nDeskIndex;
									for (i = 0; i < nDeskLen; i++)
									{
										DeskPai2[i] = DeskPai[i];
									}
								} 
								else
								{
									nDeskLen2 = 0;
								}
								myPlayer[nCurIndex].bBY = true;
							}
						}
					}
					nCurIndex++;
					nCurIndex %= 3;
					myTimer.sleep(500, 0);
				//--------------------------------------------------------------------
				} 
				else
				{
					// Seat 1 leads when the others have passed and otherwise follows; the clock
					// then waits for its buttons.
					if (nStartIndex == nCurIndex)
					{
						for (i = 0; i < 3; i++)
						{
							myPlayer[i].bBY = false;
						}
						nDeskLen = 0;
						myStage = 2;
					} 
					else
					{
						myStage = 3;
					}
				}
			}
		} 
		else if (nGameStage == 4)
		{

		}
	}

//----------------------------------------------------------------
	private boolean JP(int nFlag)
	{
		// Scores the hand for bidding: 50 per card in slot 14, 30 per card in slot 13, 20 per card
		// at 12, 10 per card at 11, and 40 for each four below 11. The seat bids above 70: both
		// cards in slots 13 and 14 give 80 and a bid, while slot 14 plus one card at 12 gives 70
		// and no bid.
		int nTemp = myPlayer[nFlag].aryNum[14] * 50;
		nTemp += (myPlayer[nFlag].aryNum[13] * 30);
		nTemp += (myPlayer[nFlag].aryNum[12] * 20);
		nTemp += (myPlayer[nFlag].aryNum[11] * 10);
		int nTemp2 = 0;
		for (int i = 0; i < 11; i++)
		{
			if (myPlayer[nFlag].aryNum[i] == 4)
			{
				nTemp2++;
			}
		}
		nTemp += (nTemp2 * 40);
		if (nTemp > 70)
		{
			return true;
		}
		return false;
	}

//----------------------------------------------------------------
	private void CalcDisx()
	{
		// Step is two thirds of a card width, reduced to W / n so the hand fits. At 480 wide with
		// 54-pixel cards, 17 cards give min(36, 28) = 28 and 20 cards give 24.
		if (myPlayer[1].nLeave < 1)
		{
			return;
		}
		nDisx = (nPaiW * 2) / 3;
		if (myPlayer[1].nLeave > 1)
		{
			int nTemp = nScreenW / myPlayer[1].nLeave;
			if (nDisx > nTemp)
			{
				nDisx = nTemp;
			}
		}
	}

//----------------------------------------------------------------
	private boolean FindSiDai2(int[] ary, int nMax)
	{
		// Finds the lowest four above nMax and two kickers. Each kicker is the first exact single,
		// or else the first other group of two or more. For example, a four at 7 with singles at 2
		// and 9 gives BufType 7 = 4, 2 = 1, 9 = 1, nTempMax 7 and nBufLen 6.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp2 = -1;
		for (int i = nMax + 1; i < 15; i++)
		{
			if (ary[i] == 4)
			{
				nTemp2 = i;
				break;
			}
		}
		if (nTemp2 != -1)
		{
			int nTemp = -1;
			for (int i = 0; i < 15; i++)
			{
				if (ary[i] == 1)
				{
					nTemp = i;
					break;
				}
			}
			if (nTemp == -1)
			{
				for (int i = 0; i < 15; i++)
				{
					if (ary[i] > 1)
					{
						if (i != nTemp2)
						{
							nTemp = i;
							break;
						}
					}
				}
			}
			if (nTemp != -1)
			{
				int nTemp3 = -1;
				for (int i = 0; i < 15; i++)
				{
					if (ary[i] == 1)
					{
						if (i != nTemp)
						{
							nTemp3 = i;
							break;
						}
					}
				}
				if (nTemp3 == -1)
				{
					for (int i = 0; i < 15; i++)
					{
						if (ary[i] > 1)
						{
							if (i != nTemp2)
							{
								nTemp3 = i;
								break;
							}
						}
					}
				}
				if (nTemp3 != -1)
				{
					BufType[nTemp2] = 4;
					BufType[nTemp]++;
					BufType[nTemp3]++;
					nTempMax = nTemp2;
					nBufLen = 6;
					return true;
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindWangZha(int[] ary, int nMax)
	{
		// Finds cards 52 and 53 together; nMax is not used, because nothing ranks above them.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		if (ary[13] == 1 && ary[14] == 1)
		{
			BufType[13] = 1;
			BufType[14] = 1;
			nTempMax = 1000;
			nBufLen = 2;
			return true;
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindDanWan(int[] ary, int nMax)
	{
		// Looks for a lone card only in slots 13 and 14, above the larger of nMax and 12. With
		// nMax 5 the search starts at 13.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		if (nMax < 12)
		{
			nMax = 12;
		}
		for (int i = nMax + 1; i < 15; i++)
		{
			if (ary[i] > 0)
			{
				BufType[i] = 1;
				nTempMax = i;
				nBufLen = 1;
				return true;
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindZhaDan(int[] ary, int nMax)
	{
		// Takes the lowest rank index above nMax that has all four cards.
		boolean nFlag = false;
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		for (int i = nMax + 1; i < 15; i++)
		{
			if (ary[i] == 4)
			{
				BufType[i] = 4;
				nTempMax = i;
				nBufLen = 4;
				nFlag = true;
				break;
			}
		}
		return nFlag;
	}

//----------------------------------------------------------------
	private boolean FindSanshun2(int[] ary, int nMax, int nLen)
	{
		// Finds a run of at least two triples below index 12 plus one pair per triple. The run
		// length is capped at total cards / 5. With nLen -1 it takes the first such run; otherwise
		// it needs exactly nLen triples ending above nMax. Pairs come from exact pairs first, then
		// from larger groups; BufType is cleared on failure.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp;
		int[] mmAry = new int[15];
		nTemp = 0;
		for (int i = 0; i < 15; i++)
		{
			mmAry[i] = ary[i];
			nTemp += ary[i];
		}
		int nTemp2 = nTemp / 5;
		if (nTemp2 < 2)
		{
			return false;
		}
		nTemp = 0;
		if (nLen == -1)
		{
			for (int i = 0; i < 11; i++)
			{
				if (mmAry[i] > 2)
				{
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (mmAry[j] > 2)
						{
							n3 = j;
							nTemp++;
							if (nTemp == nTemp2)
							{
								break;
							}
						} 
						else
						{
							break;
						}
					}
					if (nTemp > 1)
					{
						nTempMax = n3;
						for (int j = n3 - nTemp + 1; j < n3 + 1; j++)
						{
							BufType[j] = 3;
							mmAry[j] -= 3;
						}
						break;
					}
				}
			}
			if (nTemp < 2)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				return false;
			}
			int n2 = 0;
			for (int i = 0; i < nTemp; i++)
			{
				nTemp2 = -1;
				for (int j = 0; j < 12; j++)
				{
					if (mmAry[j] == 2)
					{
						nTemp2 = j;
						mmAry[j] = 0;
						BufType[j] += 2;
						n2++;
						break;
					}
				}
				if (nTemp2 == -1)
				{
					for (int j = 0; j < 12; j++)
					{
						if (mmAry[j] > 1)
						{
							nTemp2 = j;
							mmAry[j] -= 2;
							BufType[j] += 2;
							n2++;
							break;
						}
					}
				}
			}
			if (n2 != nTemp)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				return false;
			}
			nBufLen = nTemp * 5;
			return true;
		} 
		else
		{
			if (nTemp2 >= nLen)
			{
				nTemp2 = nLen;
				nTemp = 0;
				for (int i = (nMax - nLen + 2); i < 11; i++)
				{
					if (mmAry[i] > 2)
					{
						nTemp = 1;
						int n3 = -1;
						for (int j = i + 1; j < 12; j++)
						{
							if (mmAry[j] > 2)
							{
								n3 = j;
								nTemp++;
								if (nTemp == nTemp2)
								{
									break;
								}
							} else
							{
								break;
							}
						}
						if (nTemp == nTemp2)
						{
							nTempMax = n3;
							for (int j = n3 - nTemp + 1; j < n3 + 1; j++)
							{
								BufType[j] = 3;
								mmAry[j] -= 3;
							}
							break;
						}
					}
				}
				if (nTemp != nTemp2)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = 0;
					}
					return false;
				}
				int n2 = 0;
				for (int i = 0; i < nTemp; i++)
				{
					nTemp2 = -1;
					for (int j = 0; j < 12; j++)
					{
						if (mmAry[j] == 2)
						{
							nTemp2 = j;
							mmAry[j] = 0;
							BufType[j] += 2;
							n2++;
							break;
						}
					}
					if (nTemp2 == -1)
					{
						for (int j = 0; j < 12; j++)
						{
							if (mmAry[j] > 1)
							{
								nTemp2 = j;
								mmAry[j] -= 2;
								BufType[j] += 2;
								n2++;
								break;
							}
						}
					}
				}
				if (n2 != nTemp)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = 0;
					}
					return false;
				}
				nBufLen = nTemp * 5;
				return true;
			} else
			{
				return false;
			}
		}
	}

//----------------------------------------------------------------
	private boolean FindSanshun1(int[] ary, int nMax, int nLen)
	{
		// Like FindSanshun2 but with one single per triple, capped at total cards / 4. For
		// example, triples at 3, 4 and 5 with singles at 0 and 8 total 11 cards, so the cap is 2:
		// the triples at 3 and 4 are taken with kickers 0 and 8, making nBufLen 8.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp;
		int[] mmAry = new int[15];
		nTemp = 0;
		for (int i = 0; i < 15; i++)
		{
			mmAry[i] = ary[i];
			nTemp += ary[i];
		}
		int nTemp2 = nTemp / 4;
		if (nTemp2 < 2)
		{
			return false;
		}
		nTemp = 0;
		if (nLen == -1)
		{
			for (int i = 0; i < 11; i++)
			{
				if (mmAry[i] > 2)
				{
					nTemp = 1;
					int n3 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (mmAry[j] > 2)
						{
							n3 = j;
							nTemp++;
							if (nTemp == nTemp2)
							{
								break;
							}
						} 
						else
						{
							break;
						}
					}
					if (nTemp > 1)
					{
						nTempMax = n3;
						for (int j = n3 - nTemp + 1; j < n3 + 1; j++)
						{
							BufType[j] = 3;
							mmAry[j] -= 3;
						}
						break;
					}
				}
			}
			if (nTemp < 2)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				return false;
			}
			int n1 = 0;
			for (int i = 0; i < nTemp; i++)
			{
				nTemp2 = -1;
				for (int j = 0; j < 12; j++)
				{
					if (mmAry[j] == 1)
					{
						nTemp2 = j;
						mmAry[j] = 0;
						BufType[j]++;
						n1++;
						break;
					}
				}
				if (nTemp2 == -1)
				{
					for (int j = 0; j < 12; j++)
					{
						if (mmAry[j] > 0)
						{
							nTemp2 = j;
							mmAry[j]--;
							BufType[j]++;
							n1++;
							break;
						}
					}
				}
			}
			if (n1 != nTemp)
			{
				for (int i = 0; i < 15; i++)
				{
					BufType[i] = 0;
				}
				return false;
			}
			nBufLen = nTemp * 4;
			return true;
		} 
		else
		{
			if (nTemp2 >= nLen)
			{
				nTemp2 = nLen;
				nTemp = 0;
				for (int i = (nMax - nLen + 2); i < 11; i++)
				{
					if (mmAry[i] > 2)
					{
						nTemp = 1;
						int n3 = -1;
						for (int j = i + 1; j < 12; j++)
						{
							if (mmAry[j] > 2)
							{
								n3 = j;
								nTemp++;
								if (nTemp == nTemp2)
								{
									break;
								}
							} 
							else
							{
								break;
							}
						}
						if (nTemp == nTemp2)
						{
							nTempMax = n3;
							for (int j = n3 - nTemp + 1; j < n3 + 1; j++)
							{
								BufType[j] = 3;
								mmAry[j] -= 3;
							}
							break;
						}
					}
				}
				if (nTemp != nTemp2)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = 0;
					}
					return false;
				}
				int n1 = 0;
				for (int i = 0; i < nTemp; i++)
				{
					nTemp2 = -1;
					for (int j = 0; j < 12; j++)
					{
						if (mmAry[j] == 1)
						{
							nTemp2 = j;
							mmAry[j] = 0;
							BufType[j]++;
							n1++;
							break;
						}
					}
					if (nTemp2 == -1)
					{
						for (int j = 0; j < 12; j++)
						{
							if (mmAry[j] > 0)
							{
								nTemp2 = j;
								mmAry[j]--;
								BufType[j]++;
								n1++;
								break;
							}
						}
					}
				}
				if (n1 != nTemp)
				{
					for (int i = 0; i < 15; i++)
					{
						BufType[i] = 0;
					}
					return false;
				}
				nBufLen = nTemp * 4;
				return true;

			} else
			{
				return false;
			}
		}
	}

//----------------------------------------------------------------
	private boolean FindShunzi3(int[] ary, int nMax, int nLen)
	{
		// Finds consecutive indices below 12 with three or more cards each, at least two steps.
		// With nLen -1 it takes the whole first run; otherwise the search starts at nMax - nLen +
		// 2, so the run's top is above nMax.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp;
		int nTemp2;
		if (nLen == -1)
		{
			for (int i = 0; i < 11; i++)
			{
				if (ary[i] > 2)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 2)
						{
							nTemp++;
							nTemp2 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp > 1)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp * 3;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 3;
						}
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			for (int i = (nMax - nLen + 2); i < 11; i++)
			{
				if (ary[i] > 2)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 2)
						{
							nTemp++;
							nTemp2 = j;
							if (nTemp == nLen)
							{
								break;
							}
						} 
						else
						{
							break;
						}
					}
					if (nTemp == nLen)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp * 3;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 3;
						}
						return true;
					}
				}
			}
			return false;
		}
	}

//----------------------------------------------------------------
	private boolean FindShunzi2(int[] ary, int nMax, int nLen)
	{
		// The same search for runs of pairs, needing at least three steps.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp;
		int nTemp2;
		if (nLen == -1)
		{
			for (int i = 0; i < 10; i++)
			{
				if (ary[i] > 1)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 1)
						{
							nTemp++;
							nTemp2 = j;
						} 
						else
						{
							break;
						}
					}
					if (nTemp > 2)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp * 2;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 2;
						}
						return true;
					}
				}
			}
			return false;

		} 
		else
		{
			for (int i = (nMax - nLen + 2); i < 10; i++)
			{
				if (ary[i] > 1)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 1)
						{
							nTemp++;
							nTemp2 = j;
							if (nTemp == nLen)
							{
								break;
							}
						} 
						else
						{
							break;
						}
					}
					if (nTemp == nLen)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp * 2;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 2;
						}
						return true;

					}
				}
			}
			return false;
		}
	}

//----------------------------------------------------------------
	private boolean FindShunzi(int[] ary, int nMax, int nLen)
	{
		// Finds a straight of at least five indices below 12. With nLen -1 it takes the whole
		// first long-enough run. Otherwise, for a desk 3 to 7 (nMax 7, nLen 5), the search starts
		// at 4, and a hand with 4 to 8 gives nTempMax 8.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp;
		int nTemp2;
		if (nLen == -1)
		{
			for (int i = 0; i < 8; i++)
			{
				if (ary[i] > 0)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 0)
						{
							nTemp2 = j;
							nTemp++;
						} 
						else
						{
							break;
						}
					}
					if (nTemp > 4)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 1;
						}
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			for (int i = (nMax - nLen + 2); i < 8; i++)
			{
				if (ary[i] > 0)
				{
					nTemp = 1;
					nTemp2 = -1;
					for (int j = i + 1; j < 12; j++)
					{
						if (ary[j] > 0)
						{
							nTemp2 = j;
							nTemp++;
							if (nTemp == nLen)
							{
								break;
							}
						} 
						else
						{
							break;
						}
					}
					if (nTemp == nLen)
					{
						nTempMax = nTemp2;
						nBufLen = nTemp;
						for (int j = nTemp2 - nTemp + 1; j < nTemp2 + 1; j++)
						{
							BufType[j] = 1;
						}
						return true;
					}
				}
			}
			return false;
		}
	}

//----------------------------------------------------------------
	private boolean FindSanDai2(boolean bFull, int[] ary, int nMax)
	{
		// Finds the lowest exact triple above nMax and the first exact pair. With bFull a four may
		// supply the triple and any other group of two or more may supply the pair.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp = -1;
		for (int i = nMax + 1; i < 13; i++)
		{
			if (ary[i] == 3)
			{
				nTemp = i;
				break;
			}
		}
		if (bFull)
		{
			if (nTemp == -1)
			{
				for (int i = nMax + 1; i < 13; i++)
				{
					if (ary[i] == 4) 
					{
						nTemp = i;
						break;
					}
				}
			}
		}
		if (nTemp != -1)
		{
			int nTemp2 = -1;
			for (int i = 0; i < 15; i++)
			{
				if (ary[i] == 2)
				{
					nTemp2 = i;
					break;
				}
			}
			if (bFull)
			{
				if (nTemp2 == -1)
				{
					for (int i = 0; i < 15; i++)
					{
						if (ary[i] > 1)
						{
							if (i != nTemp)
							{
								nTemp2 = i;
								break;
							}
						}
					}
				}
			}
			if (nTemp2 != -1)
			{
				BufType[nTemp] = 3;
				BufType[nTemp2] = 2;
				nTempMax = nTemp;
				nBufLen = 5;
				return true;
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindSanDai1(boolean bFull, int[] ary, int nMax)
	{
		// Finds the lowest exact triple above nMax and the first exact single. For example, a
		// triple at 2 with a single at 6 gives BufType 2 = 3 and 6 = 1. With bFull a four may
		// supply the triple and any other card may be the kicker.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp = -1;
		for (int i = nMax + 1; i < 13; i++)
		{
			if (ary[i] == 3)
			{
				nTemp = i;
				break;
			}
		}
		if (bFull)
		{
			if (nTemp == -1)
			{
				for (int i = nMax + 1; i < 15; i++)
				{
					if (ary[i] == 4)
					{
						nTemp = i;
						break;
					}
				}
			}
		}
		if (nTemp != -1)
		{
			int nTemp2 = -1;
			for (int i = 0; i < 15; i++)
			{
				if (ary[i] == 1)
				{
					nTemp2 = i;
					break;
				}
			}
			if (bFull)
			{
				if (nTemp2 == -1)
				{
					for (int i = 0; i < 15; i++)
					{
						if (ary[i] > 0)
						{
							if (i != nTemp)
							{
								nTemp2 = i;
								break;
							}
						}
					}
				}
			}
			if (nTemp2 != -1)
			{
				BufType[nTemp] = 3;
				BufType[nTemp2] = 1;
				nTempMax = nTemp;
				nBufLen = 4;
				return true;
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindSan(boolean bFull, int[] ary, int nMax)
	{
		// Exact triples are tried first; with bFull, three cards of a four are taken.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		for (int i = nMax + 1; i < 13; i++)
		{
			if (ary[i] == 3)
			{
				BufType[i] = 3;
				nTempMax = i;
				nBufLen = 3;
				return true;
			}
		}
		if (bFull)
		{
			for (int i = nMax + 1; i < 13; i++)
			{
				if (ary[i] == 4)
				{
					BufType[i] = 3;
					nTempMax = i;
					nBufLen = 3;
					return true;
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindDui(boolean bFull, int[] ary, int nMax)
	{
		// Exact pairs below slot 13 come first; with bFull, two cards of a larger group are taken.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp = 13;
		for (int i = nMax + 1; i < nTemp; i++)
		{
			if (ary[i] == 2)
			{
				BufType[i] = 2;
				nTempMax = i;
				nBufLen = 2;
				return true;
			}
		}
		if (bFull)
		{
			for (int i = nMax + 1; i < 13; i++)
			{
				if (ary[i] > 1)
				{
					BufType[i] = 2;
					nTempMax = i;
					nBufLen = 2;
					return true;
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private boolean FindDan(boolean bFull, int[] ary, int nMax)
	{
		// Exact singles below slot 13 come first. For counts 0 = 2, 3 = 1, 7 = 1 and nMax -1 this
		// picks index 3; with bFull a card from a larger group may be taken.
		for (int i = 0; i < 15; i++)
		{
			BufType[i] = 0;
		}
		int nTemp = 13;
		for (int i = nMax + 1; i < nTemp; i++)
		{
			if (ary[i] == 1)
			{
				BufType[i] = 1;
				nTempMax = i;
				nBufLen = 1;
				return true;
			}
		}
		if (bFull)
		{
			for (int i = nMax + 1; i < 13; i++)
			{
				if (ary[i] > 0)
				{
					BufType[i] = 1;
					nTempMax = i;
					nBufLen = 1;
					return true;
				}
			}
		}
		return false;
	}

//----------------------------------------------------------------
	private void TestAry2()
	{
	}

//----------------------------------------------------------------
	private void TestAry()
	{
		if (nDZIndex < 1000)
		{
			return;
		}
		myPlayer[1].aryPai[0] = 52;
		myPlayer[1].aryPai[1] = 51;
		myPlayer[1].aryPai[2] = 15;
		myPlayer[1].aryPai[3] = 14;
		myPlayer[1].aryPai[4] = 13;
		myPlayer[1].aryPai[5] = 3;
		myPlayer[1].aryPai[6] = 31;
		myPlayer[1].aryPai[7] = 22;
		myPlayer[1].aryPai[8] = 23;
		myPlayer[1].aryPai[9] = 15;
		myPlayer[1].aryPai[10] = 14;
		myPlayer[1].aryPai[11] = 7;
		myPlayer[1].aryPai[12] = 6;
		myPlayer[1].aryPai[13] = 23;
		myPlayer[1].aryPai[14] = 19;
		myPlayer[1].aryPai[15] = 18;
		myPlayer[1].aryPai[16] = 15;
		myPlayer[1].aryPai[17] = 11;
		myPlayer[1].aryPai[18] = 7;
		myPlayer[1].aryPai[19] = 6;
		myPlayer[1].nLeave = 6;
		mySort(myPlayer[1].aryPai, 0, myPlayer[1].nLeave);
		ProcPai(1, myPlayer[1].nLeave);
		
		LeftPai[14] = 1;
		LeftPai[13] = 1;
		
		for (int i = 0; i < 13; i++)
		{
			LeftPai[i] = 4;
		}
		myPlayer[2].aryPai[0] = 50;
		myPlayer[2].aryPai[1] = 49;
		myPlayer[2].aryPai[2] = 48;
		myPlayer[2].aryPai[3] = 35;
		myPlayer[2].aryPai[4] = 34;
		myPlayer[2].aryPai[5] = 33;
		myPlayer[2].aryPai[6] = 11;
		myPlayer[2].aryPai[7] = 7;
		myPlayer[2].nLeave = 8;
		mySort(myPlayer[2].aryPai, 0, myPlayer[2].nLeave);
		ProcPai(2, myPlayer[2].nLeave);
		myPlayer[0].aryPai[0] = 47;
		myPlayer[0].aryPai[1] = 46;
		myPlayer[0].aryPai[2] = 45;
		myPlayer[0].aryPai[3] = 43;
		myPlayer[0].aryPai[4] = 19;
		myPlayer[0].aryPai[5] = 10;
		myPlayer[0].nLeave = 6;
		mySort(myPlayer[0].aryPai, 0, myPlayer[0].nLeave);
		ProcPai(0, myPlayer[0].nLeave);
		for (int i = 0; i < 15; i++)
		{
			LeftPai[i] = myPlayer[1].aryNum[i] + myPlayer[2].aryNum[i]
					+ myPlayer[0].aryNum[i];
		}
		nDZIndex = 1;
		nDown = (nDZIndex + 1) % 3;
		nUp = (nDZIndex + 2) % 3;
		myPlayer[nDZIndex].nFlag = 1;
		myPlayer[nDown].nFlag = 3;
		myPlayer[nUp].nFlag = 2;
		nCurIndex = 1;
	}

//----------------------------------------------------------------

}
