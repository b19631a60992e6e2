/*
 * Runs a two-player light game on 16 devices. Each side has eight devices: the red side is wire
 * pairs 0, 2, 4 and 6, and the blue side is pairs 1, 3, 5 and 7. setProblem lights four devices on
 * each side, paints the screen and sends the layout. randDevice then holds the live state: 0
 * empty, 1 red, 2 blue, 3 green. CheckAsk decodes press reports. A lit light pressed on one side
 * scores that side, and SetShowLight moves it to a random empty device across. A green pressed
 * puts two lights on the presser's own side through pressGreenLight. CheckWinner then compares
 * empty counts and ends the round when a side is full.
 */
package com.dalrito.game;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;

import java.util.Random;

public class AttentionPKGame extends Game {
	/**
	 * Empty-device counts of the red side (play1) and the blue side (play2), refreshed by the
	 * winner checks; 4 matches the start layout, where 4 of each side's 8 devices are lit.
	 */
	private int play1Empty=4;
	private int play2Empty=4;
	private int k = 1;
	private int l = 2;
	private int w = 1;
	private int x = 1;
	
	/**
	 * Red-side device indices: pair p of the wire format covers devices 2p and 2p+1, and these are
	 * the even pairs that CheckAsk treats as red; resultblue_ holds the odd pairs.
	 */
	private int[] resultRed_={0,1,4,5,8,9,12,13};
	private int[] resultblue_={2,3,6,7,10,11,14,15};

	public AttentionPKGame(Context context) {
		super(context);
		nowGame = GameMode.ReactionPKGame;
	}

	@Override
	public void setProblem() {
		
		super.setProblem();
		int i;
		int result[] = new int[16];
		
		Random rand = new Random();
		
		// Swaps each slot with a random one; only slots 1 to 4 are read below, which gives four
		// distinct red-side devices.
		int randvacancy[] = {0,1,4,5,8,9,12,13};
		for(i=0;i<8;i++)
		{
			int pos=rand.nextInt(8);
			int tmp=randvacancy[pos];
			randvacancy[pos]=randvacancy[i];
			randvacancy[i]=tmp;
		}
		
		
		//random blue
		int randvacancy1[] = {2,3,6,7,10,11,14,15};
		
		// Each chosen red device gets a fixed blue partner, r+10 for r below 8 and r-6 otherwise,
		// so the four blue picks are distinct too; e.g. red {4,9,0,13} gives blue {14,3,10,7}.
		for(i=1;i<5;i++){
			if(randvacancy[i]==0)
				randvacancy1[i]=10;
			if(randvacancy[i]==1)
				randvacancy1[i]=11;
			if(randvacancy[i]==4)
				randvacancy1[i]=14;
			if(randvacancy[i]==5)
				randvacancy1[i]=15;
			if(randvacancy[i]==8)
				randvacancy1[i]=2;
			if(randvacancy[i]==9)
				randvacancy1[i]=3;
			if(randvacancy[i]==12)
				randvacancy1[i]=6;
			if(randvacancy[i]==13)
				randvacancy1[i]=7;
		}
		
		// The order matters: the UI runnable colors the first four entries red and the last four
		// blue.
		nowTopics.clear();
		nowTopics.add(randvacancy[1]);
		nowTopics.add(randvacancy[2]);
		nowTopics.add(randvacancy[3]);
		nowTopics.add(randvacancy[4]);
		nowTopics.add(randvacancy1[1]);
		nowTopics.add(randvacancy1[2]);
		nowTopics.add(randvacancy1[3]);
		nowTopics.add(randvacancy1[4]);
		// nowTopics is read when the runnable runs on the UI thread, not when it is posted.
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int noTopicLocation;
				for (int i=0;i<8;i++) {
					noTopicLocation = nowTopics.get(i);
					if(i<4)//red
						gameActivity.deviceView[noTopicLocation]
								.setBackgroundResource(redViewId[noTopicLocation]);
					else//blue
						gameActivity.deviceView[noTopicLocation]
								.setBackgroundResource(blueViewId[noTopicLocation]);
				}
			}
		});

		
		// result becomes 1 for a chosen red device, 2 for a chosen blue one and 0 otherwise; red
		// and blue picks lie on different sides, so at most one branch matches for any i.
		for(i=0;i<16;i++)
		{
			int count=1;
			for(count=1;count<5;count++)
			{
				if(i==randvacancy[count]){
					result[i]=1;
					break;
				}
				else if(i==randvacancy1[count]){
					result[i]=2;
					break;
				}
				else
					result[i]=0;
			}
		}
		
		for(i=0;i<16;i++){
			if (Variable.DEBUG_MODE) Log.d("result", "str2"+result[i]);
		}
		
		// each pair is sent with the odd device first
		String str=result[1]+""+result[0]+","+result[3]+""+result[2]+","+result[5]+""+result[4]+","+result[7]+""+result[6]+","
						+result[9]+""+result[8]+","+result[11]+""+result[10]+","+result[13]+""+result[12]+","+result[15]+""+result[14];
		
		if (Variable.DEBUG_MODE) Log.d("result", "str"+str);
		
		// Send_3APK carries the starting layout here; sendInstruction later sends the updated
		// state in the same string format.
		Variable.protocol_App.Send_3APK(str);
		
		// From here on randDevice is the shared state that CheckAsk, GetEmpty, getGreenRandom and
		// the winner checks read and change.
		randDevice = new int[16];
		for (i=0; i<16; i++) 
			randDevice[i] = result[i];
	}
	
/**
 * Same flow as setProblem, but the red side is devices 0 to 7 and the blue side 8 to 15; a red
 * pick r gets partner r+12 when r is below 4 and r+4 otherwise, e.g. 2 gives 14 and 6 gives 10.
 */
public void setProblem1() {
		
		super.setProblem();
		int i;
		int result[] = new int[16];
		
		Random rand = new Random();
		//random red
		int randvacancy[] = {0,1,2,3,4,5,6,7};
		for(i=0;i<8;i++)
		{
			int pos=rand.nextInt(8);
			int tmp=randvacancy[pos];
			randvacancy[pos]=randvacancy[i];
			randvacancy[i]=tmp;
		}
		
		//random blue
		int randvacancy1[] = {8,9,10,11,12,13,14,15};
		
		for(i=1;i<5;i++){
			if(randvacancy[i]==0)
				randvacancy1[i]=12;
			if(randvacancy[i]==1)
				randvacancy1[i]=13;
			if(randvacancy[i]==2)
				randvacancy1[i]=14;
			if(randvacancy[i]==3)
				randvacancy1[i]=15;
			if(randvacancy[i]==4)
				randvacancy1[i]=8;
			if(randvacancy[i]==5)
				randvacancy1[i]=9;
			if(randvacancy[i]==6)
				randvacancy1[i]=10;
			if(randvacancy[i]==7)
				randvacancy1[i]=11;
		}
		
		nowTopics.clear();
		nowTopics.add(randvacancy[1]);
		nowTopics.add(randvacancy[2]);
		nowTopics.add(randvacancy[3]);
		nowTopics.add(randvacancy[4]);
		nowTopics.add(randvacancy1[1]);
		nowTopics.add(randvacancy1[2]);
		nowTopics.add(randvacancy1[3]);
		nowTopics.add(randvacancy1[4]);
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int noTopicLocation;
				for (int i=0;i<8;i++) {
					noTopicLocation = nowTopics.get(i);
					if(i<4)//red
						gameActivity.deviceView[noTopicLocation]
								.setBackgroundResource(redViewId[noTopicLocation]);
					else//blue
						gameActivity.deviceView[noTopicLocation]
								.setBackgroundResource(blueViewId[noTopicLocation]);
				}
			}
		});
		
		//紅
		for(i=0;i<=7;i++)
		{
			int count;
			for(count=1;count<5;count++)
			{
				if(i==randvacancy[count])
				{
					if (Variable.DEBUG_MODE) Log.d("RABBITS", "i" + i+ "  result"+randvacancy[count]);
					result[i]=1;
					break;
				}
			}
			// count reaches 5 only when the inner loop ended without a match, so device i stays
			// empty.
			if(count==5)
			{
				if (Variable.DEBUG_MODE) Log.d("RABBITS", "i" + i);
				result[i]=0;
			}
		}
		//藍
		for(i=8;i<16;i++)
		{
			int count;
			for(count=1;count<5;count++)
			{
				if(i==randvacancy1[count])
				{
					if (Variable.DEBUG_MODE) Log.d("RABBITS", "i" + i+ "  result"+randvacancy[count]);
					result[i]=2;
					break;
				}
			}
			if(count==5)
			{
				if (Variable.DEBUG_MODE) Log.d("RABBITS", "i" + i);
				result[i]=0;
			}
		}
		
		for(i=0;i<16;i++){
			if (Variable.DEBUG_MODE) Log.d("result", "str2"+result[i]);
		}
		
		// each pair is sent with the odd device first
		String str=result[1]+""+result[0]+","+result[3]+""+result[2]+","+result[5]+""+result[4]+","+result[7]+""+result[6]+","
						+result[9]+""+result[8]+","+result[11]+""+result[10]+","+result[13]+""+result[12]+","+result[15]+""+result[14];
		if (Variable.DEBUG_MODE) Log.d("result", "str"+str);
		
		Variable.protocol_App.Send_3APK(str);
		
		randDevice = new int[16];
		for (i=0; i<16; i++) 
			randDevice[i] = result[i];
	}

	
	
	@Override
	public void setLevel(int level) {
		
	}

	/**
	 * Score is reset to 0 on each call, whatever the arguments; points in this class go to PK_Red
	 * and PK_Blue in CheckAsk.
	 */
	@Override
	public void addScore(int score, int level) {
		Score = 0;
	}
	@Override
	public void CheckAsk(String strAry){
		// strAry uses sendInstruction's format: comma-separated pairs where the first char is
		// device 2i+1, the second is device 2i, and '1' marks a press. A pair shorter than two
		// chars makes charAt(1) throw StringIndexOutOfBoundsException. More than eight pairs index
		// past randDevice.
		String[] strAry2=strAry.split(",");
		boolean isPlayer1Red = false;
			for (int i = 0; i < strAry2.length; i++) {
				if (Variable.DEBUG_MODE) 
					Log.d("line", "strAry[" + i + "].charAt(0)"
						+ strAry2[i].charAt(0));
				if (Variable.DEBUG_MODE) 
					Log.d("line", "strAry[" + i + "].charAt(1)"
						+ strAry2[i].charAt(1));
				// A pair of "00" reports no press and is skipped.
				if (!strAry2[i].equals("00")) {

					// The pressing side follows from the pair index; i == 0 is already covered by
					// i % 2 == 0.
					if ((i == 0) || (i % 2 == 0)) {
						isPlayer1Red = true;
					} else {
						isPlayer1Red = false;
					}
					// Device 2i+1 is handled before 2i, so if both were pressed the first light
					// has already moved before the second is looked at.
					if (strAry2[i].charAt(0) == '1') {
						if (Variable.DEBUG_MODE) 
							Log.d("line", "line++" + randDevice[(i * 2 + 1)]);
						// Only a lit red or blue device counts; it is cleared, scores the pair's
						// side and SetShowLight places a new light across. A press on an empty
						// device does nothing.
						if (randDevice[(i * 2 + 1)] == 1|randDevice[(i * 2 + 1)] == 2) {
							
							randDevice[(i * 2 + 1)] = 0;
							if (isPlayer1Red) {
								PK_Red++;
							}else{
								PK_Blue++;
							}
							SetShowLight(i * 2 + 1,isPlayer1Red);
						}else if(randDevice[(i * 2 + 1)]==3){
							randDevice[(i * 2 + 1)] = 0;
							Log.d("AttentionPK", "按到綠色");
							
							
							pressGreenLight(i * 2 + 1,isPlayer1Red);
						}
					}
					if (strAry2[i].charAt(1) == '1') {
						if (Variable.DEBUG_MODE) 
							Log.d("line", "line++" + randDevice[(i * 2)]);
						if (randDevice[(i * 2)] == 1|randDevice[(i * 2)] == 2) {
							
							randDevice[(i * 2)] = 0;
							if (isPlayer1Red) PK_Red++;
							else	PK_Blue++;
							SetShowLight((i * 2),isPlayer1Red );
						}else if(randDevice[(i * 2)]==3){
							randDevice[(i * 2)] = 0;
							Log.d("AttentionPK", "按到綠色");
							
							pressGreenLight(i * 2,isPlayer1Red);
						}
					}
				}
			}
		
		
	}
	/**
	 * Variant of CheckAsk that always passes red to SetShowLight and pressGreenLight, while a hit
	 * on device 2i+1 adds to PK_Red and a hit on 2i adds to PK_Blue.
	 */
	public void CheckAsk1(String strAry){
		String[] strAry2=strAry.split(",");
		boolean isPlayer1Red = false;
			for (int i = 0; i < strAry2.length; i++) {
				if (Variable.DEBUG_MODE) 
					Log.d("line", "strAry[" + i + "].charAt(0)"
						+ strAry2[i].charAt(0));
				if (Variable.DEBUG_MODE) 
					Log.d("line", "strAry[" + i + "].charAt(1)"
						+ strAry2[i].charAt(1));
				if (!strAry2[i].equals("00")) {

					
						isPlayer1Red = true;

					if (strAry2[i].charAt(0) == '1') {
						if (Variable.DEBUG_MODE) 
							Log.d("line", "line++" + randDevice[(i * 2 + 1)]);
						if (randDevice[(i * 2 + 1)] == 1|randDevice[(i * 2 + 1)] == 2) {
							
							randDevice[(i * 2 + 1)] = 0;
							SetShowLight(i * 2 + 1,isPlayer1Red );
							
							PK_Red++;
						}else if(randDevice[(i * 2 + 1)]==3){
							randDevice[(i * 2 + 1)] = 0;
							
							pressGreenLight(i * 2 + 1,isPlayer1Red);
						}
					}
					if (strAry2[i].charAt(1) == '1') {
						if (Variable.DEBUG_MODE) 
							Log.d("line", "line++" + randDevice[(i * 2)]);
						if (randDevice[(i * 2)] == 1|randDevice[(i * 2)] == 2) {
							
							randDevice[(i * 2)] = 0;
							SetShowLight(i * 2,isPlayer1Red );
							
							PK_Blue++;
						}else if(randDevice[(i * 2)]==3){
							randDevice[(i * 2)] = 0;
							
							pressGreenLight(i * 2,isPlayer1Red);
						}
					}
				}
			}
		
		
	}

	
	///////////////////for check the winner
	private boolean CheckWinner(boolean isPlayer1Red) {
		// num counts empty blue-side devices and count counts empty red-side ones. When a side is
		// full, the round ends and true is returned. Otherwise the counts are stored and Winner is
		// set: 1 when blue has more empties, 0 when red has more, 2 on a tie.
		int i,count;
		int num;
		if (Variable.DEBUG_MODE) Log.d("num--", "num++++" + isPlayer1Red);
		if(isPlayer1Red){
			
			//blue
			for(i = 0,num=0; i < resultblue_.length; i++)
			{
				if(randDevice[resultblue_[i]] == 0)
				{
					num++;
				}
			}
			
			//red
			for(i = 0,count = 0; i < resultRed_.length; i++)
			{
				if(randDevice[resultRed_[i]] == 0)
				{
					count++;
				}
			}
			
			// A full blue side gives Winner 0. Devices are switched off at once, and after 1.5 s
			// all sixteen are set red.
			if(num == 0)
			{
				Log.d("AttentionPK", "1P 沒有燈");
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ModuleClass.setDeviceColor(No_Light);
						
					    // This Handler is created inside the UI runnable, so it posts to the main
					    // looper. The zero-delay post runs before the 1500 ms one, so Winner and
					    // the Answer-2 screen come before the red flood.
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Red_Light);
								 
								 // With every device marked 1 no device is empty, so later
								 // GetEmpty calls return -1 and presses place no new light.
								 randDevice = new int[] { 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 0;
								 Variable.NowActivity.UpdatedInterface("Answer-2");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			// A full red side gives Winner 1 and a blue flood, without the No_Light step.
			if(count == 0)
			{
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Blue_Light);
								 
								 randDevice = new int[] { 2, 2, 2, 2, 2, 2, 2, 2,
											2, 2, 2, 2, 2, 2, 2, 2 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 1;
								 Variable.NowActivity.UpdatedInterface("Answer-3");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			play2Empty=num;
			play1Empty=count;
			if (Variable.DEBUG_MODE) 
				Log.d("winner", "blueempty+++" + num);
			// Example: 3 empty blue devices and 5 empty red ones give Winner 0; 4 and 4 give 2.
			if(play2Empty>play1Empty){
				Winner = 1;
			}	
			else if(play2Empty<play1Empty){
				Winner = 0;
			}	
			else if(play2Empty==play1Empty){
				Winner = 2;
			}
			if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
		}
		else
		{
			
			
			//red
			for(i = 0,count = 0; i < resultRed_.length; i++)
			{
				if(randDevice[resultRed_[i]] == 0)
					count++;
			}
			
			
			//blue
			for(i = 0,num=0; i < resultblue_.length; i++)
			{
				if(randDevice[resultblue_[i]] == 0)
				{
					num++;
				}
			}
			
			// Here the red side is checked first, the reverse of the other branch, so if both
			// sides were full this branch reports Winner 1 where the other reports Winner 0.
			if(count == 0)
			{
				Log.d("AttentionPK", "2P 沒有燈");
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Blue_Light);
								 
								 randDevice = new int[] { 2, 2, 2, 2, 2, 2, 2, 2,
											2, 2, 2, 2, 2, 2, 2, 2 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 1;
								 Variable.NowActivity.UpdatedInterface("Answer-3");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			
			if(num == 0)
			{
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ModuleClass.setDeviceColor(No_Light);
						
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Red_Light);
								 
								 randDevice = new int[] { 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 0;
								 Variable.NowActivity.UpdatedInterface("Answer-2");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			play1Empty=count;
			play2Empty=num;
			
			if (Variable.DEBUG_MODE) Log.d("winner", "redempty+++"+count);
			if(play2Empty>play1Empty){
				Winner = 1;
			}	
			else if(play2Empty<play1Empty){
				Winner = 0;
			}	
			else if(play2Empty==play1Empty){
				Winner = 2;
			}
			Log.d("winner", "winner++" + Winner);
		}
		return false;
	}
	/**
	 * Counterpart of CheckWinner for the 0-7 and 8-15 split. num below 8 only tests whether 8 to
	 * 15 is full, giving Winner 0. num of 8 or more only tests 0 to 7, giving Winner 1. Otherwise
	 * empties are compared as in CheckWinner.
	 */
	private boolean CheckWinner1(int num) {
		
		int i,count,count1;
		
		if (Variable.DEBUG_MODE) 
			Log.d("num--", "num++++" + num);
		
		if (num < 8) {
			//藍
			for(i = 8,count = 0; i < 16; i++)
			{
				if(randDevice[i] == 0)
					count++;
			}
			//紅
			for(i = 0,count1 = 0; i < 8; i++)
			{
				if(randDevice[i] == 0)
					count1++;
			}
			
			if(count == 0)
			{
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ModuleClass.setDeviceColor(No_Light);
						
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Red_Light);
								 
								 randDevice = new int[] { 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 0;
								 Variable.NowActivity.UpdatedInterface("Answer-2");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			// In both branches play2Empty ends up with the 8 to 15 count and play1Empty with the 0
			// to 7 count.
			play2Empty=count;
			play1Empty=count1;
			if (Variable.DEBUG_MODE) Log.d("winner", "blueempty+++"+count);
			
			if(play2Empty>play1Empty){
				Winner = 1;
			}	
			else if(play2Empty<play1Empty){
				Winner = 0;
			}	
			else if(play2Empty==play1Empty){
				Winner = 2;
			}
			if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
		} else {
			//紅
			for(i = 0,count = 0; i < 8; i++)
			{
				if(randDevice[i] == 0)
					count++;
			}
			
			//藍
			for(i = 8,count1 = 0; i < 16; i++)
			{
				if(randDevice[i] == 0)
					count1++;
			}
			if(count == 0)
			{
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					    Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Variable.protocol_App.Send_4A(1);
								 Variable.protocol_App.Send_4A(0);
								 ModuleClass.setDeviceColor(Blue_Light);
								 
								 randDevice = new int[] { 2, 2, 2, 2, 2, 2, 2, 2,
											2, 2, 2, 2, 2, 2, 2, 2 };
								 sendInstruction();
							 }
					  }, 1500);
						handler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 Winner = 1;
								 Variable.NowActivity.UpdatedInterface("Answer-3");
							 }
					  }, 0);
						
					}
				});
				
				
				return true;
			}
			play1Empty=count;
			play2Empty=count1;
			
			if (Variable.DEBUG_MODE) Log.d("winner", "redempty+++"+count);
			if(play2Empty>play1Empty){
				Winner = 1;
			}	
			else if(play2Empty<play1Empty){
				Winner = 0;
			}	
			else if(play2Empty==play1Empty){
				Winner = 2;
			}
			if (Variable.DEBUG_MODE) Log.d("winner", "winner++" + Winner);
		}
		return false;
	}
	/**
	 * i is the pressed device and isPlayer1Red is true for the red player. The light reappears on a random
	 * empty device of the opposing side, as blue, or as green with the chance getGreenRandom
	 * gives.
	 */
	private void SetShowLight(final int i,boolean isPlayer1Red){
		if (Variable.DEBUG_MODE) Log.d("reac", "NUM=" + i);
		int newpos;
		if(isPlayer1Red)//red
		{
			// A red press sends the light to the blue side, so the blue side's empties are
			// searched.
			newpos=GetEmpty(1);
			
			if (Variable.DEBUG_MODE) Log.d("TAG", "newpos========" + newpos);
			 
			// With the blue side full nothing is sent or painted, and the return skips the
			// Answer-0 update at the end.
			if(newpos == -1)
			{
				CheckWinner(isPlayer1Red);
				return ;
			}else{
				// getGreenRandom(1) counts greens already on the blue side; a green is stored as 3
				// and a normal light as 2.
				if (getGreenRandom(1)) {
					if (Variable.DEBUG_MODE) 
						Log.d("Game", "1209 random red green");
					
					randDevice[newpos] = 3;
					sendInstruction();
				}else{
					randDevice[newpos] = 2;
					if (Variable.DEBUG_MODE) 
						Log.d("Game", "1209 get red light");
					
					sendInstruction();
				}
			}
			
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// randDevice[newpos] is read when the runnable runs, so if it changed in
					// between, for example a quick press set it to 0, neither branch paints and
					// view i keeps its background.
					if (randDevice[newpos] == 2) {
						gameActivity.deviceView[i].setBackgroundDrawable(null);
						gameActivity.deviceView[newpos]
								.setBackgroundResource(blueViewId[newpos]);
						if (Variable.DEBUG_MODE) 
							Log.d("TAG", "newtmpp==========" + newpos);
					} else if(randDevice[newpos] == 3){
						gameActivity.deviceView[i].setBackgroundDrawable(null);
						gameActivity.deviceView[newpos]
								.setBackgroundResource(greenViewId[newpos]);
						
						// a green light not pressed within a second turns back to blue
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
 					        @Override 
					        public void run() {
					        	// Only a device still at 3 reverts; one pressed in time (now 0) or
					        	// overwritten by a flood (1 or 2) is left alone.
					        	if (randDevice[newpos] == 3) {
					        		if (Variable.DEBUG_MODE) 
										Log.d("Game", "1209 back to blue");
									gameActivity.deviceView[newpos]
										.setBackgroundResource(blueViewId[newpos]);
									randDevice[newpos] = 2;
									sendInstruction();
								}
					        }
					   }, 1000);  
						
					}
				}
			});
			
			// The winner check reads randDevice at once, not the painted views, and its result is
			// not used here.
			CheckWinner(isPlayer1Red);
			
		}
		else    //blue
		{
			// A blue press sends the light to the red side, stored as 1 or as a green 3.
			newpos=GetEmpty(0);
			if(newpos == -1)
			{
				CheckWinner(isPlayer1Red);
				return ;
			}else{
				if (getGreenRandom(0)) {
					if (Variable.DEBUG_MODE) 
						Log.d("Game", "1209 random blue green");
					
					randDevice[newpos] = 3;
					sendInstruction();
				}else{
					randDevice[newpos] = 1;
					if (Variable.DEBUG_MODE) 
						Log.d("Game", "1209 get red light");
					
					sendInstruction();
				}
			}
			
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (randDevice[newpos] == 1) {
						gameActivity.deviceView[i].setBackgroundDrawable(null);
						gameActivity.deviceView[newpos]
								.setBackgroundResource(redViewId[newpos]);
					}else if(randDevice[newpos] == 3){
						gameActivity.deviceView[i].setBackgroundDrawable(null);
						gameActivity.deviceView[newpos]
								.setBackgroundResource(greenViewId[newpos]);
						
						// a green light not pressed within a second turns back to red
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
 					        @Override 
					        public void run() {
					        	if (randDevice[newpos] == 3) {
					        		if (Variable.DEBUG_MODE) 
										Log.d("Game", "1209 back red light");
									gameActivity.deviceView[newpos]
										.setBackgroundResource(redViewId[newpos]);
									randDevice[newpos] = 1;
									sendInstruction();
								}
					        }
					   }, 1000);  
						
					}
				}
			});
			CheckWinner(isPlayer1Red);
		}
		// Reached only when a new light was placed; the current activity is asked to refresh with
		// Answer-0.
		Variable.NowActivity.UpdatedInterface("Answer-0");
	}
	
	/**
	 * The presser's own side gets up to two new lights: a red press fills red-side empties with 1,
	 * a blue press fills blue-side empties with 2. CheckAsk has already cleared the pressed device
	 * and given no score for it. The lights go out through sendInstruction and are painted on the
	 * UI thread, then the winner check runs.
	 */
	private void pressGreenLight(final int i,boolean isPlayer1Red){
		
		if (Variable.DEBUG_MODE) Log.d("Game", "pressGreenLight:" + i);
		if (isPlayer1Red) {
			if (Variable.DEBUG_MODE) Log.d("Game", "Red push");
			int newpos = GetEmpty(0);
			int newpos1;
			Log.d("AttentionPK", "Red empty:"+newpos);
			// If the own side has no empty device, only the winner check runs, nothing is sent and
			// Answer-0 is not posted.
			if (newpos == -1) {
				CheckWinner(isPlayer1Red);
				return;
			} else {
				if (Variable.DEBUG_MODE) 
					Log.d("Game", "1209 press 2  red light =");
				
				// Marked before the second pick so GetEmpty cannot return the same device twice;
				// with no other empty device the second light falls on the first.
				randDevice[newpos] = 1;
				int second = GetEmpty(0);
				newpos1 = second == -1 ? newpos : second;
				randDevice[newpos1] = 1;
				
				sendInstruction();
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {	// press red light
						gameActivity.deviceView[i]
							.setBackgroundDrawable(null);
						// When both picks are the same device the two calls paint one view twice.
						gameActivity.deviceView[newpos1].setBackgroundResource(redViewId[newpos1]);
						gameActivity.deviceView[newpos].setBackgroundResource(redViewId[newpos]);
					}
				});
				CheckWinner(isPlayer1Red);
			}
		} else {
			if (Variable.DEBUG_MODE) 
				Log.d("Game", "Blue push");
			
			int newpos = GetEmpty(1);
			Log.d("AttentionPK", "Blue empty:"+newpos);
			int newpos1;
			if (newpos == -1) {
				CheckWinner(isPlayer1Red);
				return;
			} else {
				if (Variable.DEBUG_MODE) 
					Log.d("Game", "1209 press 2 blue light =");
				
				randDevice[newpos] = 2;
				int second = GetEmpty(1);
				newpos1 = second == -1 ? newpos : second;
				randDevice[newpos1] = 2;
				
				sendInstruction();
				gameActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {	// press blue light
						gameActivity.deviceView[i]
							.setBackgroundDrawable(null);
						gameActivity.deviceView[newpos1].setBackgroundResource(blueViewId[newpos1]);
						gameActivity.deviceView[newpos].setBackgroundResource(blueViewId[newpos]);
					}
				});
				CheckWinner(isPlayer1Red);
			}
		}
		Variable.NowActivity.UpdatedInterface("Answer-0");
	}
	
	/**
	 * player 0 counts greens on the red side (resultRed_) and player 1 on the blue side
	 * (resultblue_). No new green is given while that side already has two or more.
	 */
	private boolean getGreenRandom(int player){
		int num = 0,count=0, return_boolean = 1;
		if (player == 0) {// player1
			for(int i=0;i<8;i++){
				if (randDevice[resultRed_[i]]==3) {
					count++;
					if (Variable.DEBUG_MODE) Log.d("Game", "1209 green1 =" + count);
				}
			}
		}
		if (player == 1){// player2
			for(int i=0;i<8;i++){
				if (randDevice[resultblue_[i]]==3) {
					num++;
					if (Variable.DEBUG_MODE) Log.d("Game", "1209 green1 =" + num);
				}
			}
		}
		
		// For a player value other than 0 or 1 both counts stay 0, so only the coin flip decides.
		if ((count >= 2)||(num >= 2)) {
			return_boolean = 0;
		}else{
			// (int)(Math.random()*1000.0) lies in 0 to 999, half even and half odd, so below the
			// cap a green comes with a chance of one half.
			if ((((int)(Math.random()*1000.0))&0x01)==0) {
				return_boolean = 0;
			}
		}
		
		if (return_boolean == 1) {
			if (Variable.DEBUG_MODE) {
				Log.d("Game", "1209 show green light =");
				Log.d("Game", "1209 player =" + player);
			}
		}
		
		return return_boolean!=0;
	}
	
	/**
	 * Example: devices 0 to 3 holding 1, 0, 0, 2 start the string with "01,20"; greens go out as
	 * 3, so each digit is 0 to 3.
	 */
	private void sendInstruction(){
		String str=	"";
		// each pair is sent with the odd device first
		for(int j=0;j<8;j++ ){
			str+=randDevice[2*j+1] + "";
			str+=randDevice[2*j]+"";
			if(j!=7){
				str += ",";
			}
		}
		
		if (Variable.DEBUG_MODE) 
			Log.d("reac", "1209 mira sendInstruction 3a");
		
		if (Variable.DEBUG_MODE) 
			Log.d("reac", "1209 mira str="+str);
		
        Variable.protocol_App.Send_3APK(str);
	}
	
	/**
	 * Returns a random empty device (value 0) on the given side, or -1 when that side has none;
	 * any value other than 1 searches the red side.
	 */
	private int GetEmpty(int player)//0 : red player, 1 : blue player
	{
		int i;
	    int[] randvacancy = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	    int count,vacancy2;
	    
	    if (Variable.DEBUG_MODE) Log.d("reac", "1209 mode++" + player);
	    
	    //blue
	    if(player==1)
	    {
			// Blue empties are packed into randvacancy from slot 8 upward and red ones from slot
			// 0, so the random slot comes from 8 to 8+count-1 or from 0 to count-1.
			for(i = 0, count = 0, vacancy2=8; i < resultblue_.length; i++)
			{
				if(randDevice[resultblue_[i]] == 0)
				{
					// The slot at vacancy2 is always still -1 here, because slots are written once
					// each, in order.
					if(randvacancy[vacancy2]==-1)
					{
						randvacancy[vacancy2] = resultblue_[i];
						vacancy2++;
					}
					count++;
				}
			}
			if(count>0){
			// Example: empty blue devices 3 and 10 fill slots 8 and 9; count 2 gives
			// Math.random()*2+8 in [8,10), so slot 8 or 9.
			int ne=(int) (Math.random()*count+8);
		return randvacancy[ne];
			}
			else
			return -1;
	    }
	    else//red
	    {
			for( i = 0, count = 0, vacancy2 = 0; i < resultRed_.length; i++)
			{
				if(randDevice[resultRed_[i]] == 0)
				{
					if(randvacancy[vacancy2]==-1)
					{
						randvacancy[vacancy2] = resultRed_[i];
						vacancy2++;
					}
					count++;
				}
			}
			if(count>0){
			int ne=(int) (Math.random()*count);
			if (Variable.DEBUG_MODE) Log.d("vacancy", "randvacancy[vacancy2]"+randvacancy[ne]);
			return randvacancy[ne];
			}
			else
			return -1;
	    }
	}
	/**
	 * Same as GetEmpty over the plain halves: devices 15 down to 8 for player 1, and 0 to 7 for
	 * any other value.
	 */
	private int GetEmpty1(int player)//0 : red player, 1 : blue player
	{
		int i;
	    int[] randvacancy = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	    int count,vacancy2;
	    
	    if (Variable.DEBUG_MODE) 
			Log.d("reac", "1209 mode++" + player);
	    
	    //blue
	    if(player==1)
	    {
			for(i = 15, count = 0, vacancy2=8; i >= 8 ; i--)
			{
				if(randDevice[i] == 0)
				{
					if(randvacancy[vacancy2]==-1)
					{
						randvacancy[vacancy2] = i;
						vacancy2++;
					}
					count++;
				}
			}
			if(count>0){
			int ne=(int) (Math.random()*count+8);
		return randvacancy[ne];
			}
			else
			return -1;
	    }
	    else//red
	    {
			for( i = 0, count = 0, vacancy2 = 0; i <= 7; i++)
			{
				if(randDevice[i] == 0)
				{
					if(randvacancy[vacancy2]==-1)
					{
						randvacancy[vacancy2] = i;
						vacancy2++;
					}
					count++;
				}
			}
			if(count>0){
			int ne=(int) (Math.random()*count);
			if (Variable.DEBUG_MODE) Log.d("vacancy", "randvacancy[vacancy2]"+randvacancy[ne]);
			return randvacancy[ne];
			}
			else
			return -1;
	    }
	}
}
