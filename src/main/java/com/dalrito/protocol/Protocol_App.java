/*
 * Drives a request and reply exchange of fixed 11-field hex frames with a device reached through
 * Variable.im_Service: B3, a command code, eight data bytes and a checksum that is the low byte of
 * the sum of the others. Send methods append checksummed frames to the shared SendMessagArray
 * queue. A FlowTimerTask background loop resends the queue head every miFrequency ms while
 * ProtocolMode is INIT or COMM, and Receive removes the head once a matching reply arrives. A
 * ProcessInterrupt posted on Timer turns an unanswered head into PROTOCOL_TimeOut after
 * dieCountdown ms, and an accepted reply cancels it. A session starts with InitTranslationTableNum
 * queuing a 0A login, moves to COMM on the 0D reply, and the loop stops on END or TimeOut,
 * reporting through Variable.NowActivity.UpdatedInterface.
 */
package com.dalrito.protocol;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrito.im.IM_Service;
import com.dalrito.library.ModuleClass;
import com.dalrito.library.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Protocol_App {
    public final static String TAG="Protocol_App";
    /**
     * Holds the frame being put together from fragments by Receive; ClearData empties it after
     * each complete 11-field frame is handled.
     */
    public String receiveBuffer="";
    // 背景迴圈讀、主執行緒 (Receive) 改：每個操作都同步
    public static List<String> SendMessagArray;
    //主要流程狀態
    public volatile PTC ProtocolMode;
    public enum PTC{
        PROTOCOL_OPEN,
        PROTOCOL_INIT,
        PROTOCOL_COMM,
        PROTOCOL_END,
        PROTOCOL_TimeOut,
        PROTOCOL_ERROR
    }
    /**
     * Loop tick in ms: 300 after setPKMode, 150 after setGeneralMode or InitParameter.
     */
    private final int FrequencyPK = 300;
    private final int FrequencyGeneral = 150;
    /**
     * Static, so setPKMode on any instance changes the tick for every instance; it is also the
     * delay before a stopped loop is restarted.
     */
    public static long miFrequency;


    public static int countdownInBluetooth = 10000, countdownInMain = 5000;
    /**
     * Delay of each ProcessInterrupt; setDisConnectCountdown only affects timers armed after the
     * call. InitParameter loads countdownInBluetooth, 10000 ms.
     */
    public static int dieCountdown;
    public int searchString1;
    /**
     * Holds a 2A frame as an array whose last slot is kept for the checksum; run queues it through
     * Send_2A and then clears the outer send2D reference.
     */
    public class Send2D implements Runnable{
        public String[] send;
        public Send2D(String[] values){
            send = values;
        }
        @Override
        public void run() {
            Send_2A(send);
            send2D = null;
        }
        /**
         * Adds each hex value of information to the same slot of send, except the last slot, and
         * pads one-digit results to two. Example: 05 plus 0A gives 0F. A sum above FF stays as
         * three hex digits, and information needs at least send.length-1 entries.
         */
        public void updata(String[] information){
            String joined = "";
            for(int i = 0; i < send.length-1; i++){
                int value = Integer.parseInt(send[i], 16);
                int increment = Integer.parseInt(information[i], 16);
                send[i] = Integer.toHexString(value+increment);
                if(send[i].length() < 2){
                    send[i] = "0"+send[i];
                }
                if(!joined.equals("")){
                    joined+=",";
                }
                joined += send[i];
            }
            // getChecksum appends one field, so splitting restores send.length slots; Send_2A
            // later drops this checksum and computes it again.
            joined = getChecksum(joined);
            send = joined.split(",");
        }
    }
    public Send2D send2D;

    private ProcessInterrupt processInterrupt = null;

    //建構元
    public Protocol_App() {
        // A Handler made without a Looper argument binds to the constructing thread's Looper, so
        // timeouts and loop restarts run on that thread.
        Timer = new Handler();
        flowTimerHandler = new Handler();
        // Replacing the static list here discards any frames queued by an earlier instance.
        SendMessagArray = Collections.synchronizedList(new ArrayList<String>());
        InitParameter();
    }

    //內部參數初始化
    public void InitParameter() {
        miFrequency = FrequencyGeneral;                //推送頻率(ms)
        dieCountdown = this.countdownInBluetooth;
        this.isCorrectBreak = false;
        // Setting OPEN before ClearData is what lets ClearData empty the queue.
        ProtocolMode=PTC.PROTOCOL_OPEN;
        if (Variable.DEBUG_MODE) Log.e(TAG,"ClearData-2");
        ClearData();
    }

    //======================cretate protocol==================
    public void InitTranslationTableNum() {
        if (Variable.DEBUG_MODE) Log.d(TAG,"InitTranslationTableNum");
        // The queue is emptied here only if the mode is still OPEN; frames left from an earlier
        // COMM session stay queued ahead of the 0A.
        ClearData();
    	ProtocolMode=PTC.PROTOCOL_INIT;
        Send_0A();	//按下Init建立(Open → Connection)之後 。
        // IsCloseApp starts true and is true again after the loop stops, so a running loop is
        // reused and only a stopped one is started, one tick later.
        if(flowTimerTask.getCloseApp()){
            flowTimerHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    try {
                        if(flowTimerTask.getIsNeedCreateNew()){ //onPostExecute方法執行時是true,則重新創建
                            flowTimerTask = new FlowTimerTask();
                        }
                        // An AsyncTask executes only once, so a finished task is replaced first;
                        // calling execute on a task that is still running throws
                        // IllegalStateException, which is logged here.
                        flowTimerTask.execute(0);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }, miFrequency);
        }
    }

    //send message
    public void SendMessage(String message) {
        if (Variable.DEBUG_MODE) Log.d(TAG,"App:"+ message);
        Variable.im_Service.SendMessage(message);
    }

    //RESET
    public void InitReseateTableNumber() {
        // Forcing OPEN first makes ClearData empty the queue. Unlike InitTranslationTableNum no 0A
        // is queued, so the restarted loop idles until a send method adds a frame.
        ProtocolMode=PTC.PROTOCOL_OPEN;
        if (Variable.DEBUG_MODE) Log.e(TAG,"ClearData-3");
        ClearData();        	//清空陣列裡所有指令
        ProtocolMode=PTC.PROTOCOL_INIT;
        if(flowTimerTask.getCloseApp()){
            flowTimerHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // 與 InitTranslationTableNum 相同：兩次呼叫相隔不到 miFrequency 時迴圈已在執行
                    try {
                        if(flowTimerTask.getIsNeedCreateNew()) flowTimerTask = new FlowTimerTask();
                        flowTimerTask.execute(0);
                    } catch (IllegalStateException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }, miFrequency);
        }
    }

    //Close
    public void setCloseAsyncTask() {
        // OPEN empties the queue and makes the loop idle; setCloseApp then ends the loop after its
        // current sleep, which lasts up to 1000 ms.
        ProtocolMode=PTC.PROTOCOL_OPEN;
        if (Variable.DEBUG_MODE) Log.e(TAG,"ClearData-4");
        ClearData();
        if(flowTimerTask != null && !flowTimerTask.getCloseApp()){
            flowTimerTask.setCloseApp();
        }
    }

    /**
     * The queue is emptied only in PROTOCOL_OPEN; receiveBuffer and searchString1 are always reset.
     */
    public void ClearData() {
        // Receive calls this after every 11-field frame, so a reply handled while the mode is OPEN
        // also wipes the queue.
        if (ProtocolMode==PTC.PROTOCOL_OPEN) {
            if (Variable.DEBUG_MODE) Log.d(TAG,"1128 ClearData");
            SendMessagArray.removeAll(SendMessagArray);
        }
        searchString1=-1;
        receiveBuffer="";
    }

    public void OpenProtocolLoop() {

    }

    /**
     * Puts device frames together from fragments and acts on each complete 11-field frame with a
     * valid checksum. 2D shows a Pat- message, 1D ends the session, and other replies are matched
     * against the queue head, which is removed on a match. A fragment starting with B3 is stored
     * and the method returns; later fragments are joined to it.
     */
    public void Receive(String data) {
        if (Variable.DEBUG_MODE) Log.d(TAG,"1210 MCU:"+data);
        if (data.equals("00,00,00,00,00,00,00,00,00,00,00")) {
            return;
        }
        if (data.split(",").length < 11) {
        	  if (data.split(",")[0].equals("B3")) {
        		  receiveBuffer+=data;
        		  return;
        		  }else {
        			  // Adds a comma only when neither the end of the buffer nor the start of the
        			  // fragment has one, so "B3,3D" plus "00,00" becomes "B3,3D,00,00".
        			  if (receiveBuffer.length()>0 && data.charAt(0) != ',' && receiveBuffer.charAt(receiveBuffer.length()-1)!=',') {
        		        	receiveBuffer += ",";
        		        }
        			  receiveBuffer+=data;
        		  }
        } else {
            // Eleven or more fields replace the buffer, dropping any stored fragment.
            receiveBuffer = data;
        }
        receiveBuffer=receiveBuffer.toUpperCase();
        String[] strAry = receiveBuffer.split(",");
        
        // A run of more than 11 fields is split into frames, one slot more for a partial last
        // frame, which goes back through Receive and stays buffered until the rest arrives.
        if (strAry.length > 11) {
        	if (Variable.DEBUG_MODE) Log.d(TAG,"拆:"+receiveBuffer);
            ClearData();
            // Rounds up: 25 fields give (25+10)/11 = 3 slots, two full frames and a 3-field
            // remainder.
            int strcount=(strAry.length+10)/11;
            	String[] strs=new String[strcount];
            	Arrays.fill(strs, "");
            	int index = 0;
        		for (int j = 0; j < strAry.length; j++) {
        			
        			// A B3 field restarts the current slot and discards the fields before it, so
        			// each slot begins at a frame header.
        			if (strAry[j].equals("B3")) {
        				strs[index] = "";
        			}
        			if(!strs[index].equals("")) {
        				strs[index]+=",";
        			}
        			strs[index]+=strAry[j];
					// 32 characters is exactly 11 two-digit fields with 10 commas, so a slot
					// advances once it holds one full frame.
					if(strs[index].length() >=32) {
						index++;
						if(index >= strcount) {
							break;
						}
					}
        		}
        		
        		for (int i = 0; i < strs.length; i++) {
					Receive(strs[i]);
				}
        	return;
        } else if (strAry.length == 11) {
            // From here receiveBuffer holds exactly 11 fields, so fixed offsets apply: charAt(3)
            // is the first digit of the command code and substring(6, 29) spans the eight data
            // bytes without the checksum.
            if (Checksum(strAry)) {
                if (Variable.DEBUG_MODE) Log.d(TAG, "Checksum正確通過:" + receiveBuffer + " strAry[1]:" + strAry[1]);
                if (strAry[1].equals("2D")) {
                	String msg="";
                	// With 11 fields a buffer shorter than 29 characters only occurs when some
                	// fields have one character; the message then runs to the end.
                	if (receiveBuffer.length() < 29) {
                		msg=receiveBuffer.substring(6, receiveBuffer.length());
                		if (Variable.DEBUG_MODE) Log.d(TAG,"receiveBuffer length:"+receiveBuffer.length());
                	}else {
                		msg=receiveBuffer.substring(6, 29);
                	}
                    Variable.NowActivity.UpdatedInterface("Pat-" + msg);
                    // A 2D frame counts as a reply for the timeout but leaves the queue head in
                    // place.
                    ProcessInterruptReset = true;
                    if(processInterrupt != null){
                        Timer.removeCallbacks(processInterrupt);
                        processInterrupt = null;
                    }
                } else if (strAry[1].equals("1D")) {
                	// A 1D reply removes the head without comparing it and returns before the
                	// ClearData below, so receiveBuffer keeps this frame.
                	ProtocolMode=PTC.PROTOCOL_END;
                	if (SendMessagArray.size()!=0) {
						SendMessagArray.remove(0);
					}
                	return;
                } else {  //判斷流水號,
                    if (SendMessagArray.size() > 0) {
                        if (Variable.DEBUG_MODE) Log.d(TAG, "1128 SendMessagArray.size()=" + SendMessagArray.size());

                        Log.e("Protocol_Check", "【收到機器回覆】MCU receiveBuffer: " + receiveBuffer);
                        Log.e("Protocol_Check", "【目前隊列第0筆】Queue(0): " + SendMessagArray.get(0) + " (隊列總數: " + SendMessagArray.size() + ")");

                        // A request xA matches a reply xD by the first digit of the code, e.g. 4A
                        // at the head and 4D received both give '4'.
                        if (receiveBuffer.charAt(3) == SendMessagArray.get(0).charAt(3)) {

                            String recive = receiveBuffer.substring(6, 29);
                            String transtve = SendMessagArray.get(0).substring(6, 29);

                            // The data bytes must echo the request, except for 0D: the 0A sent
                            // zeros, and the 0D data bytes are what ModuleClass.InitDevice
                            // receives.
                            if (recive.equals(transtve) || strAry[1].equals("0D")) {

                                Log.e("Protocol_Check", "✅ 成功移除 Queue(0): " + SendMessagArray.remove(0) + "，剩餘筆數: " + SendMessagArray.size());

                                //判斷流程
                                if (strAry[1].equals("0D")) {//登入成功
                                    ModuleClass.InitDevice(receiveBuffer.substring(6, 29));
                                    // COMM must be set before Send_3A, because checkInstruction
                                    // only queues in INIT or COMM.
                                    ProtocolMode = PTC.PROTOCOL_COMM;
                                    Variable.NowActivity.UpdatedInterface("Connection");
                                    Send_3A("00,00,00,00,00,00,00,00");

                                } else if (strAry[1].equals("3D")) {    //傳送燈號

                                    Variable.NowActivity.UpdatedInterface("Lights");

                                    // Clearing the flag makes the next 3A at the head go out on
                                    // the very next tick instead of being skipped.
                                    Variable.GetMsgFlag = false;

                                } else if (strAry[1].equals("5D")) {
                                    //記錄5A送出的比對值
                                    Variable.PaserValue = Variable.TempleValue;
                                    if (Variable.DEBUG_MODE) Log.d(TAG, "1204===設定  Variable.PaserValue=" + Variable.PaserValue);
                                }
                            }else{
                                Log.e("Protocol_Check", "❌ Payload不符合，無法移除！recive=" + recive + " vs transtve=" + transtve);
                                // A data mismatch returns before the timeout is cancelled and
                                // before ClearData, so the head stays queued and its timer keeps
                                // running.
                                return;
                            }
                        }else{
                            // A code mismatch still reaches the cancel below, so the next tick
                            // arms a fresh timeout for the same head.
                            Log.e("Protocol_Check", "❌ 功能碼不符合，無法移除！(receiveBuffer[3]=" + receiveBuffer.charAt(3)+" vs Queue[3]="+ SendMessagArray.get(0).charAt(3) + ")");
                        }

                        // Setting the flag also stops a ProcessInterrupt that is already running
                        // when removeCallbacks is called, since run checks the flag first.
                        ProcessInterruptReset = true;
                        if (processInterrupt != null) {
                            Timer.removeCallbacks(processInterrupt);
                            processInterrupt = null;
                        }
                        OpenProtocolLoop();
                    }
                }
            } else {
                if (Variable.DEBUG_MODE) Log.e(TAG, "Checksum錯誤:" + receiveBuffer);
            }
            if (Variable.DEBUG_MODE) Log.e(TAG,"ClearData-1");
            // Runs for valid and invalid checksums alike, so a bad frame is dropped rather than
            // kept for joining.
            ClearData();
        }
    }
    //-----------send value-----------
    //傳送 0A
    public void Send_0A() {
        if (Variable.DEBUG_MODE) Log.d(TAG,"Send_0A");
    	// Its checksum is B3+0A = BD. It is added without checkInstruction, so it is queued in any
    	// mode.
    	SendMessagArray.add(getChecksum("B3,0A,00,00,00,00,00,00,00,00"));
    	OpenProtocolLoop();
    }

    //傳送 1A
    public void Send_1A() {
        // FlowTimerTask recognises this frame at the head: it is sent once and the loop then moves
        // to PROTOCOL_END.
        isCorrectBreak = true;
        checkInstruction("B3,1A,00,00,00,00,00,00,00,00");
    }
    //傳送 2A
    public void Send_2A(String[] other) {
    	if (Variable.DEBUG_MODE) Log.d("protocol","1209 Send_2A ");
        other[0]="B3";
        other[1]="2A";
        int par= 0;
        String str="";
        while (par< other.length-1){
            str += other[par];
            if (par < other.length-2){
                str += ",";
            }
            par++;
        }
        checkInstruction(str);
    }

    /**
     * Queues an all-zero 3A directly, skipping the mode check and the removal of earlier 3A frames
     * that checkInstruction does.
     */
    public void Send_3A_Close(){
        String str = "B3,3A,00,00,00,00,00,00" + "," + "00,00";
        SendMessagArray.add(getChecksum(str));
    }
    
    /**
     * Queues the same all-zero 3A frame as Send_3A_Close and also bypasses checkInstruction.
     */
    public void Send_2A_Machine_State(){
        String str = "B3,3A,00,00,00,00,00,00" + "," + "00,00";
        SendMessagArray.add(getChecksum(str));
    }

    //傳送 3A
    public void Send_3A(String info) {
        // info must supply the eight data bytes as comma-separated hex, such as
        // "00,00,00,00,00,00,00,00".
        String str = "B3,3A," + info;
        if (Variable.DEBUG_MODE) Log.e("LuLu","Send_3A:"+info);
        if (Variable.DEBUG_MODE) Log.e("LuLu","Send_3A:"+str);
        if (Variable.DEBUG_MODE) Log.e("LuLu", "SendMessagArray size:"+SendMessagArray.size());
        try{
            // An exception raised while parsing info is caught here and only logged in debug mode.
            if (ProtocolMode==PTC.PROTOCOL_COMM || ProtocolMode==PTC.PROTOCOL_INIT) {
                checkInstruction(str);
            }

        }catch(Exception ex){
            if (Variable.DEBUG_MODE) Log.e("Protocol_App","Exception Send_3A error:"+ex.getMessage().toString());
        }

    }

    /**
     * Same as Send_3A without its own mode check or exception handling, so in INIT or COMM a field
     * that is not hex throws to the caller.
     */
    public void Send_3APK(String info) {
        String str = "B3,3A," + info;
        if (Variable.DEBUG_MODE) Log.e("LuLu","Send_3A:"+info);
        if (Variable.DEBUG_MODE) Log.e("LuLu","Send_3A:"+str);
        if (Variable.DEBUG_MODE) Log.e("LuLu", "SendMessagArray size:"+SendMessagArray.size());
        checkInstruction(str);
    }

    public void Send_4A(int mode) {
        Log.e("send_4A", "mode : " + String.valueOf(mode));
        Log.e("Protocol_Check", "👉 [Send_4A] 下達 mode=" + mode + "，加入前隊列大小=" + SendMessagArray.size());
        // Added directly, so unlike checkInstruction it ignores the mode and keeps earlier frames;
        // the third field comes from Variable.SetIntegerPlace(mode, 2).
        String str = "B3,4A," + Variable.SetIntegerPlace(mode, 2) + ",00,00,00,00,00,00,00";
        SendMessagArray.add(getChecksum(str));
        Log.e("Protocol_Check", "👉 [Send_4A] 加入後隊列大小=" + SendMessagArray.size() + "，隊列第0筆=" + SendMessagArray.get(0));
    }

    public void Send_5A() {
        if (!Variable.ProtectFlag) {
            return;
        }
        String str = "B3,5A," + getLongString();
        if (Variable.DEBUG_MODE) Log.d(TAG,"1204==========5A command = "+str);
        checkInstruction(str);
    }

    /**
     * Builds eight random data bytes as lowercase hex and records the low byte of the sum of bytes
     * 2, 5 and 6 (counting from 0) in Variable.TempleValue; Receive copies it to PaserValue on the
     * 5D reply. Example: 80, 90 and 10 sum to 120, stored as 20. A second 5A queued before the
     * first reply overwrites the value.
     */
    private String getLongString() {
        int compare = 0;
        String str = "";
        for (int i = 0; i < 8; i++) {
            int value = (int) (Math.random() * 256);

            str += String.format("%02x", value);
            if (i != 7) {
                str += ",";
            }
            if (i == 2 || i == 5 || i == 6) {
                compare += value;
            }
        }
        Variable.TempleValue = 0x00FF & compare;

        return str;
    }

    /**
     * Appends the low byte of the sum of all fields and uppercases the whole frame. Example: B3,
     * 1A and eight 00 fields sum to CD. The checksum is written without zero padding.
     */
    public String getChecksum(String str) {
        String[] parts = str.split(",");
        int sum = 0;
        for (String part : parts) {
            sum += Integer.parseInt(part, 16);
        }
        str += "," + Integer.toHexString(0x00FF & sum);
        str = str.toUpperCase();
        return str;
    }
    //--------------------------
    //判斷校驗碼
    public boolean Checksum(String[] str) {
        String nstr = "";
        int tmp = 0;
        for (int i = 0; i < str.length - 1; i++) {
            tmp = tmp + Integer.parseInt(str[i], 16);
        }
        nstr = Integer.toHexString(tmp & 0x00FF).toUpperCase();
        if (nstr.length() == 1) {
            nstr = "0" + nstr;
        }
        if (str[str.length - 1].equals(nstr)) {
            return true;
        } else {
            return false;
        }
    }

    //判斷要不要放到指令表,會自動把後面所求的同種類指令，把前面的刪掉
    public void checkInstruction(String str) {
    	// Frames are dropped silently unless the mode is INIT or COMM.
    	if (ProtocolMode==PTC.PROTOCOL_COMM || ProtocolMode==PTC.PROTOCOL_INIT) {
        String[] parts = str.split(",");
        // The loop walks from the end so removals don't shift indexes not yet visited, and stops
        // before index 0, whose frame may still await its reply. Example: [3A, 4A, 3A] plus a new
        // 3A becomes [3A, 4A, new 3A].
        if (SendMessagArray.size() > 1 && parts[1].equals("3A")) {
            for (int i = SendMessagArray.size() - 1; i > 0; i--) {
            	String[] queued = SendMessagArray.get(i).split(",");
                if (parts[1].equals(queued[1])) {
                    SendMessagArray.remove(i);
                }

            }
        }
        str = getChecksum(str);
        SendMessagArray.add(str);
    	}

    }

    public void setDisConnectCountdown(int countdownMillis){
        dieCountdown = countdownMillis;
    }

    public void setPKMode() {
        this.miFrequency = FrequencyPK;
    }

    public void setGeneralMode() {
        this.miFrequency = FrequencyGeneral;
    }

    //逾時未收到回應則判定斷線
    public static Handler Timer;
    public static Handler FlowTimer;
    /**
     * Set when a reply arrives or the session ends; a pending ProcessInterrupt reads it when it
     * fires and returns without acting if it is set.
     */
    private static boolean ProcessInterruptReset = false;
    /**
     * Set by Send_1A and cleared by InitParameter.
     */
    public static boolean isCorrectBreak = false;

    /**
     * One-shot reply timeout posted on Timer for dieCountdown ms; processInterrupt holds the
     * pending one, so the loop arms at most one at a time.
     */
    private class ProcessInterrupt implements Runnable{

        public ProcessInterrupt() {
            if (Variable.DEBUG_MODE) Log.d(TAG,"ProcessInterrupt");
            // 新的等待：直到收到回覆 (Receive 設 true) 前逾時有效；沒有待回覆的指令時不逾時
            ProcessInterruptReset = SendMessagArray.size()<1;
        }

        @Override
        public void run() {
            if (ProcessInterruptReset == true) {
                return;
            }
            if (Variable.DEBUG_MODE) Log.d(TAG,"3秒無回應 該斷線了");
            // TimeOut makes the loop close itself on its next pass and report TimeOut again
            // through myHandler.
            ProtocolMode = PTC.PROTOCOL_TimeOut;
            processInterrupt = null;
            // On the Bluetooth, login and logo pages the UI is not told and the queue is kept.
            if (Variable.NextPage != Variable.Page.BluetoothActivity && Variable.NextPage != Variable.Page.LoginActivity
                    && Variable.NextPage != Variable.Page.LogoActivity) {
                Variable.NowActivity.UpdatedInterface("TimeOut");

                SendMessagArray.clear();
            }
        }
    }

    /**
     * Begins with IsCloseApp true, which the start methods read as "not running".
     */
    private FlowTimerTask flowTimerTask = new FlowTimerTask();
    private static Handler flowTimerHandler;
    private int ProcessFlowCounter = 0;

    private final Runnable ProcessFlow = new Runnable() {
		@Override
		public void run() {
			if (IM_Service.connectStatus > 1) {
                ProtocolMode = PTC.PROTOCOL_END;
			} 
	    	switch (ProtocolMode){
	    	case PROTOCOL_OPEN:
	            break;
	    	case PROTOCOL_INIT:
	    	case PROTOCOL_COMM:
	            if (SendMessagArray.size() > 0) {
	            	if (processInterrupt == null) {
						if (Variable.DEBUG_MODE) Log.d(TAG,"processInterrupt is new");
			            
						Timer.postDelayed(processInterrupt = new ProcessInterrupt(), dieCountdown);
					}
	                String msg="";
	            	if (SendMessagArray != null && !SendMessagArray.isEmpty()) {
	                    if (SendMessagArray == null || SendMessagArray.isEmpty())
	                        return;
	                    if (SendMessagArray.size() > 0) {
	                        msg = SendMessagArray.get(0);
	                    }
	                }
	                try {
	                    if (Variable.DEBUG_MODE) Log.d(TAG,"msg length="+msg.length());
	                    if (msg.length() < 4) {
	                        if (Variable.DEBUG_MODE) Log.d(TAG,"msg length="+msg.length());
	                        return;
	                    }
	                } catch (Exception ex) {
	                    if (Variable.DEBUG_MODE) Log.e(TAG,"msg.length() error:"+ex.getMessage().toString());
	                    return;
	                }
	                    if (msg.charAt(3)=='3' ) {		//3A 燈號指令隔次送出
	                    	if (!Variable.GetMsgFlag) {
	                            Variable.GetMsgFlag = true;
	                            SendMessage(msg);
	                        }else {
	                        	Variable.GetMsgFlag = false;
	                        }
	                    }else {
	                        SendMessage(msg);
	                    }
	            }
	            break;
	    	case PROTOCOL_TimeOut:
	            if (Variable.DEBUG_MODE) Log.d(TAG,"Get PROTOCOL_TimeOut Message");
                flowTimerTask.setCloseApp();

	            Variable.NowActivity.UpdatedInterface("TimeOut");
	            SendMessagArray.clear();
	            break;
	        case PROTOCOL_END:
                flowTimerTask.setCloseApp();
                
	            Variable.NowActivity.UpdatedInterface("ConnectionEND");
	            ProcessInterruptReset = true;
                Timer.removeCallbacks(processInterrupt);
                processInterrupt = null;
                SendMessagArray.clear();
	            break;
	        case PROTOCOL_ERROR:
	            break;
	        default:
	        	break;
	    	}

            if((ProtocolMode == PTC.PROTOCOL_INIT || ProtocolMode == PTC.PROTOCOL_COMM) && flowTimerTask.getCloseApp()){
                flowTimerTask.execute(0);
            }
		}
	};

    /**
     * Background send loop: each pass checks the link, sends the queue head in INIT or COMM and
     * handles END and TimeOut, then sleeps miFrequency ms in INIT or COMM and 1000 ms otherwise.
     * It exits once IsCloseApp is set and passes END and TimeOut to myHandler, so the UI update
     * runs on the Handler's thread.
     */
    private class FlowTimerTask extends AsyncTask<Integer, Integer, Boolean>{
        private boolean IsCloseApp = true;
        private final int ConnectionEND = 0, TimeOut = 1;
        private Message message;
        /**
         * Set when the loop exits; because an AsyncTask runs only once, the start methods replace
         * the task when this is true.
         */
        private boolean IsNeedCreateNew = false;

        @Override
        protected Boolean doInBackground(Integer... integers) {
            IsCloseApp = false;
            while(!IsCloseApp){
                // A connectStatus above 1 ends the session on the next pass, whatever the current
                // mode.
                if (IM_Service.connectStatus > 1) {
                    ProtocolMode = PTC.PROTOCOL_END;
                }
                switch (ProtocolMode){
                    case PROTOCOL_OPEN:
                        break;
                    case PROTOCOL_INIT:
                    case PROTOCOL_COMM:
                        if (SendMessagArray.size() > 0) {
                            // Arms the timeout only if none is pending, so it counts from the
                            // first tick that sees the current head, not from each resend.
                            if (processInterrupt == null) {

                                Timer.postDelayed(processInterrupt = new ProcessInterrupt(), dieCountdown);
                            }
                            String msg="";
                            if (SendMessagArray != null && !SendMessagArray.isEmpty()) {
                                if (SendMessagArray == null || SendMessagArray.isEmpty())
                                    break;
                                // Receive may take the head meanwhile: size and get under one lock
                                synchronized (SendMessagArray) {
                                if (SendMessagArray.size() > 0) {
                                    msg = SendMessagArray.get(0);
                                    // The 1A frame with its checksum CD marks shutdown: it is
                                    // still sent later in this pass, and the END case runs on the
                                    // next pass.
                                    if (msg.contentEquals("B3,1A,00,00,00,00,00,00,00,00,CD")) {
                                        ProtocolMode = PTC.PROTOCOL_END;
                                    }
                                }
                                }
                            }
                            try {
                                if (Variable.DEBUG_MODE) Log.d(TAG,"msg length="+msg.length());
                                if (msg.length() < 4) {
                                    if (Variable.DEBUG_MODE) Log.d(TAG,"msg length="+msg.length());
                                    break;
                                }
                            } catch (Exception ex) {
                                if (Variable.DEBUG_MODE) Log.e(TAG,"msg.length() error:"+ex.getMessage().toString());
                                break;
                            }
                            // 3A frames alternate between sent and skipped through
                            // Variable.GetMsgFlag, so at 150 ms per tick a queued 3A goes out
                            // every 300 ms.
                            if (msg.charAt(3)=='3' ) {		//3A 燈號指令隔次送出
                                if (!Variable.GetMsgFlag) {
                                    Variable.GetMsgFlag = true;
                                    SendMessage(msg);
                                }else {
                                    Variable.GetMsgFlag = false;
                                }
                            }else {
                                SendMessage(msg);
                            }
                        }
                        break;
                    case PROTOCOL_TimeOut:
                        Log.d(TAG,"PROTOCOL_TimeOut");
                        // setCloseApp ends the while loop after this pass's sleep, and clearing
                        // the queue makes a restart begin empty.
                        setCloseApp();
                        message = new Message();
                        message.what = TimeOut;
                        myHandler.sendMessage(message);
                        SendMessagArray.clear();
                        break;
                    case PROTOCOL_END:
                        Log.d(TAG,"PROTOCOL_END");
                        setCloseApp();
                        message = new Message();
                        message.what = ConnectionEND;
                        myHandler.sendMessage(message);
                        // Flags and removes the pending timeout so it cannot fire TimeOut after
                        // the session has ended.
                        ProcessInterruptReset = true;
                        Timer.removeCallbacks(processInterrupt);
                        processInterrupt = null;
                        SendMessagArray.clear();
                        break;
                    default:
                        break;
                }
                if(ProtocolMode == PTC.PROTOCOL_INIT || ProtocolMode == PTC.PROTOCOL_COMM){
                    try {
                        Thread.sleep(miFrequency);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            IsNeedCreateNew = true;
            return true;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Log.d(TAG,"onPostExecute");
            super.onPostExecute(aBoolean);
            // Set both at loop end and here; either one makes the next start create a new task.
            IsNeedCreateNew = true;
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG,"onCancelled");
            super.onCancelled();
        }

        public boolean getCloseApp(){
            return IsCloseApp;
        }
        public boolean getIsNeedCreateNew(){return IsNeedCreateNew;}
        public void setCloseApp() {
            IsCloseApp = true;
        }
        /**
         * Created with the task, so it runs on the Looper of the thread that built the
         * FlowTimerTask; each case reports to the UI, cancels the current task and leaves the mode
         * at INIT.
         */
        private Handler myHandler = new Handler(){
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch(msg.what){
                    case ConnectionEND:
                        Variable.NowActivity.UpdatedInterface("ConnectionEND");
                        flowTimerTask.cancel(true);
                        ProtocolMode = PTC.PROTOCOL_INIT;
                        break;
                    case TimeOut:
                        Variable.NowActivity.UpdatedInterface("TimeOut");
                        flowTimerTask.cancel(true);
                        ProtocolMode = PTC.PROTOCOL_INIT;
                        break;
                }
            }
        };
    }

}
