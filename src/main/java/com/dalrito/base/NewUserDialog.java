/*
 * Builds and shows a full-width, non-cancelable AlertDialog that either edits an existing user
 * record (showDialogUpdate) or creates a new one (showDialog), with spinners for height, weight
 * and birth date in metric or imperial units. Each show method inflates a caller-supplied layout,
 * copies the found widgets into instance fields and wires listeners. Enter or the Enter/D-pad key
 * runs the update or new-user handler; these validate the name, copy widget values into a UserDB
 * and report through the static OnDialogClickListener. Option lists are built once and cached in
 * static fields shared by every instance. The listener must be set before any button or key is
 * used, and closeAlertDialog dismisses whichever dialog was shown last.
 */
package com.dalrito.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrito.api.ApiEncrypt;
import com.dalrito.library.Variable;
import com.dalrito.mesoda.R;
import com.dalrito.sql.SerialDB;
import com.dalrito.sql.UserDB;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps widget references and selection indexes between showing the dialog and handling its
 * buttons, so one instance serves one dialog at a time.
 */
public class NewUserDialog {

    /**
     * Holds the centimetre spinner in metric mode, or the feet spinner in imperial mode; both
     * branches assign it through metricSpinner.
     */
    private Spinner heightEdit;
    private Spinner weightEdit;
    /**
     * Inches spinner, set only in imperial mode and null otherwise; the enter handlers read it
     * only when Unit is not 1.
     */
    private Spinner heightEdit2;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private EditText nameEdit;
    private EditText barcoceEdit;
    private EditText communityEdit;

    private Spinner birthYearEdit;
    private Spinner birthMonthEdit;
    private Spinner birthDayEdit;

    private CheckBox chStatement;

    /**
     * Wraps the same listDay object that refreshDayList clears and refills, so the year and month
     * listeners only need notifyDataSetChanged rather than a new adapter.
     */
    private ArrayAdapter listAdapterDay;

    private ArrayList<String> listDay;
    /**
     * Pound labels in which index i stands for 13 + i kg, so a position maps back to kilograms the
     * same way as in listWeight_kg.
     */
    private ArrayList<String> listWeight_in;
    private String[] listWeight_kg;
    private Context context;
    private UserDB userDB;

    /**
     * A value of 1 selects the metric branches; any other value selects the imperial ones.
     */
    private int Unit;
    /**
     * Default height and weight, read only by showDialog's metric branch: 150 cm gives index 90
     * and 50 kg gives index 37.
     */
    private int presetH = 150;
    private int presetW = 50;
    private int positionH = 0;
    private int positionW = 0;
    /**
     * Birth-year preset; the spinner index is presetY - 1820, so the default 1942 selects index
     * 122.
     */
    private int presetY = 1942;
    private int positionY = 0;
    /**
     * Month is 1-based and becomes index presetM - 1; presetD is the day refreshDayList tries to
     * preselect.
     */
    private int presetM = 01;
    private int positionM = 0;
    private int presetD = 01;
    private int positionD = 0;
    /**
     * Number of days in the selected month, recomputed on every refreshDayList call.
     */
    private int BIRD_RANGE_MAX = 30;
    /**
     * Calendar year and 1-based month last used by refreshDayList.
     */
    private int positionYNum = 0;
    private int positionMNum = 0;
    /**
     * Weight in kg, written by the weight spinner listener in showDialog and read by
     * newUserDialogClickEnter in imperial mode; it starts at 50 to match the default index 37.
     */
    private int selectWeight = 50;
    /**
     * Mirrors the statement checkbox after each click; it starts true.
     */
    private boolean IsAgree = true;

    /**
     * Static so closeAlertDialog can be static; it holds the most recently shown dialog, or null
     * once that dialog is closed.
     */
    private static AlertDialog myDialog;

    /**
     * Shows the dialog prefilled from userDB for editing. The layout resource dialogFrame must
     * contain every view id looked up below, or a later call on a null view throws. The Enter and
     * Cancel buttons use dialogUpdateClick.
     */
    public void showDialogUpdate(Context context, int unit, int dialogFrame, UserDB userDB) {
        this.context = context;
        this.Unit = unit;
        this.userDB = userDB;

        // Birth parts are stored as strings; the converted year, month and day become the presets
        // used to choose the date spinner positions.
        presetY = Variable.getStringToInt(userDB.User_Birth);
        presetM = Variable.getStringToInt(userDB.User_Birth_Month);
        presetD = Variable.getStringToInt(userDB.User_Birth_Day);
        // Gender is compared with the localized msg_man string; any other stored value checks the
        // woman radio.
        boolean isMan = (userDB.User_Gender.contentEquals(context.getResources().getString(R.string.msg_man)));

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullWidthDialogStyle);
        // With setCancelable(false), Back does not dismiss the dialog by itself; the key listener
        // below handles Back instead.
        builder.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(dialogFrame, null);
        builder.setView(view);

        final RadioButton manRadio = view.findViewById(R.id.manRadio);
        final RadioButton womanRadio = view.findViewById(R.id.womanRadio);
        final Spinner weightEdit = view.findViewById(R.id.weightEdit);
        final EditText nameEdit = view.findViewById(R.id.nameEdit);
        Variable.closeLockEditCopy(nameEdit);

        final EditText communityEdit = view.findViewById(R.id.communityEdit);
        final EditText barcoceEdit = view.findViewById(R.id.barcoceEdit);
        final Spinner birthYearEdit = view.findViewById(R.id.birYEdit);
        final Spinner birthMonthEdit = view.findViewById(R.id.birMEdit);
        final Spinner birthDayEdit = view.findViewById(R.id.birDEdit);
        CheckBox chStatement = view.findViewById(R.id.chStatement);
        TextView dialogT = view.findViewById(R.id.dialogT);

        // The enter handlers run later, outside this method, so they read these fields rather than
        // the locals.
        this.manRadio = manRadio;
        this.womanRadio = womanRadio;
        this.weightEdit = weightEdit;
        this.nameEdit = nameEdit;
        this.communityEdit = communityEdit;
        this.barcoceEdit = barcoceEdit;
        this.birthYearEdit = birthYearEdit;
        this.birthMonthEdit = birthMonthEdit;
        this.birthDayEdit = birthDayEdit;
        this.chStatement = chStatement;

        // Only the edit path sets this title; showDialog leaves the layout's own text.
        dialogT.setText(R.string.msg_modifyuser);

        // ====================== for gender radio Group ======================
        if (isMan) {
            manRadio.setChecked(true);
            womanRadio.setChecked(false);
        } else {
            manRadio.setChecked(false);
            womanRadio.setChecked(true);

        }

        // ====================== for Height ======================
        int tmpCM = Variable.getStringToInt(userDB.HEIGHT);
        int tmpKG = Variable.getStringToInt(userDB.WEIGHT);
        Spinner metricSpinner = null;
        Spinner inchSpinner = null;
        if (unit == 1) {
            // 公制
            final Spinner heightEdit = view.findViewById(R.id.heightEdit);

            // There are 191 slots for 60..250 cm inclusive, with index = cm - 60; for example, 170
            // cm is index 110.
            String list[] = new String[191];
            // The first call fills the static cache, and later calls reuse it instead of
            // rebuilding the array.
            if (heightList_cm != null) {
                list = heightList_cm;
            }
            else{
                for (int i = 60; i <= 250; i++) {
                    list[i - 60] = String.valueOf(i);
                }
                heightList_cm = list;
            }
            // The stored height picks the index; for example, 165 cm gives 105.
            positionH = tmpCM-60;

            ArrayAdapter listAdapterH;
            listAdapterH = new ArrayAdapter(context, R.layout.item_spinners, list);
            // There are 288 slots for 13..300 kg inclusive, with index = kg - 13.
            listWeight_kg = new String[288];
            if (WeightList_kg != null) {
                listWeight_kg = WeightList_kg;
            }
            else {
                for (int i = 13; i <= 300; i++) {
                    listWeight_kg[i - 13] = String.valueOf(i);
                }
                WeightList_kg = listWeight_kg;
            }
            // The stored weight picks the index; for example, 50 kg gives 37.
            positionW = tmpKG-13;
            ArrayAdapter listAdapterW;
            listAdapterW = new ArrayAdapter(context, R.layout.item_spinners, listWeight_kg);
            heightEdit.setAdapter(listAdapterH);
            heightEdit.setSelection(positionH);
            weightEdit.setAdapter(listAdapterW);
            weightEdit.setSelection(positionW);
            // metricSpinner is assigned in both unit branches, so this.heightEdit is never left
            // null after a show.
            metricSpinner = heightEdit;
        }
        else {
            // 英制
            int[] tmp = MetricToImperial(tmpCM);
            final Spinner heightEdit = view.findViewById(R.id.heightEdit);
            final Spinner heightEdit2 = view.findViewById(R.id.heightEdit2);

            // From here on tmpCM holds feet and tmpKG holds inches. For example, 170 cm is 66.93
            // in, which truncates to 5 ft 6 in.
            tmpCM = tmp[0];
            tmpKG = tmp[1];

            ArrayList<String> listA = new ArrayList<>();
            if (heightList_feet != null){
                listA = heightList_feet;
            }
            else {
                // Feet run from 1 to 8, so a feet value maps to index feet - 1.
                for (int i = 1; i <= 8; i++) {
                    listA.add("" + i);
                }
                heightList_feet = listA;
            }
            ArrayAdapter listAdapterA;
            // For example, 5 ft selects index 4.
            int square_ln = tmpCM-1;
            listAdapterA = new ArrayAdapter(context, R.layout.item_spinners, listA);

            ArrayList<String> listB = new ArrayList<>();
            if (heightList_inch != null){
                listB = heightList_inch;
            }
            else {
                // Inches run from 0 to 11, so the index equals the inch value.
                for (int i = 0; i <= 11; i++) {
                    listB.add("" + i);
                }
                heightList_inch = listB;
            }
            ArrayAdapter listAdapterB;
            int square_li = tmpKG;
            listAdapterB = new ArrayAdapter(context, R.layout.item_spinners, listB);

            // for Weight ==================================================


            int square_w = Integer.parseInt(Variable.UserDB.WEIGHT)-13;

            // The weight index below comes from Variable.UserDB.WEIGHT, not from the userDB
            // argument, and is parsed with Integer.parseInt, so a non-numeric value there throws
            // NumberFormatException.
            listWeight_in = new ArrayList<>();
            if (WeightList_lb != null){
                listWeight_in = WeightList_lb;
            }
            else {
                for (int i = 13; i <= 300; i++) {
                    // Each label is kg × 2.20462262 truncated to int, keeping index = kg - 13; for
                    // example, index 37 is 50 kg, labelled "110".
                    listWeight_in.add(String.valueOf((int)(i*(2.20462262))));
                }
                WeightList_lb = listWeight_in;
            }

            ArrayAdapter listAdapterW = new ArrayAdapter(context, R.layout.item_spinners, listWeight_in);


            // ===================================================
            heightEdit.setAdapter(listAdapterA);
            heightEdit.setSelection(square_ln);
            heightEdit2.setAdapter(listAdapterB);
            heightEdit2.setSelection(square_li);
            weightEdit.setAdapter(listAdapterW);
            weightEdit.setSelection(square_w);

            metricSpinner = heightEdit;
            inchSpinner = heightEdit2;
        }

        // Both fields are assigned after the branch, and heightEdit2 stays null in metric mode.
        this.heightEdit = metricSpinner;
        this.heightEdit2 = inchSpinner;

        // for Birthday
        String str;
        Calendar calendar;
        calendar = Calendar.getInstance();
        // The current year is the first four characters of the formatted date and becomes the last
        // entry of the year list.
        str = (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
        int cntyear = Integer.valueOf(str.subSequence(0, 4).toString());

        // for calendar
        ArrayList<String> List1 = new ArrayList<>();
        // 1820 is index 0 here and in refreshDayList, which adds 1820 back to positionY, so the
        // two must change together.
        int min_yr = 1820;
        int max_yr = cntyear;
        // The cached list keeps the upper year from the first time it was built in this process.
        if (YearList != null) {
            List1 = YearList;
        } else {
            for (int i = min_yr; i <= max_yr; i++) {
                List1.add(String.valueOf(i));
            }
            YearList = List1;
        }
        // For example, presetY 1985 gives index 165.
        positionY = presetY-min_yr;
        ArrayAdapter listAdapter1 = new ArrayAdapter(context, R.layout.item_spinners, List1);
        birthYearEdit.setAdapter(listAdapter1);
        birthYearEdit.setSelection(positionY);


        String List2[] = new String[12];
        if (MonthList != null) {
            List2 = MonthList;
        } else {
            for (int i = 1; i <= 12; i++) {
                List2[i-1] = String.valueOf(i);
            }
            MonthList = List2;
        }
        // Months are 1..12 at indexes 0..11.
        positionM = presetM-1;
        ArrayAdapter listAdapter2 = new ArrayAdapter(context, R.layout.item_spinners, List2);
        birthMonthEdit.setAdapter(listAdapter2);
        birthMonthEdit.setSelection(positionM);

//select day
        listDay = new ArrayList<>();
        refreshDayList();
        // The adapter keeps a reference to listDay itself, so later in-place refreshes appear
        // after notifyDataSetChanged.
        listAdapterDay = new ArrayAdapter(context, R.layout.item_spinners, listDay);

        nameEdit.setText(userDB.getUserName());
        birthDayEdit.setAdapter(listAdapterDay);
        // positionD comes from refreshDayList; if presetD is past the month's last day, positionD
        // keeps its previous value.
        birthDayEdit.setSelection(positionD);

        // Community text comes from the shared Variable.UserDB and barcode from the userDB
        // argument. Turning off both focus modes keeps the keyboard from editing either field.
        communityEdit.setText(Variable.UserDB.getUser_Community());
        barcoceEdit.setText(userDB.User_Barcode);
        communityEdit.setFocusable(false);
        barcoceEdit.setFocusable(false);
        communityEdit.setFocusableInTouchMode(false);
        barcoceEdit.setFocusableInTouchMode(false);

        // for gender RadioButton
        View.OnClickListener Listen2 =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sets both radios explicitly, so only the clicked one ends up checked.
                switch (v.getId()){
                    case R.id.manRadio:{
                        manRadio.setChecked(true);
                        womanRadio.setChecked(false);
                        break;
                    }
                    case R.id.womanRadio:{
                        manRadio.setChecked(false);
                        womanRadio.setChecked(true);
                        break;
                    }
                }
            }
        };
        manRadio.setOnClickListener(Listen2);
        womanRadio.setOnClickListener(Listen2);

        /*
         * for calendar/yearOfBirth ReSet day
         */
        birthYearEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String days = birthYearEdit.getSelectedItem().toString();
                // Saving the new index and rebuilding the day list keeps the day count in step
                // with the year; for example, moving from 2000 to 2001 with February selected
                // drops day 29.
                positionY = pos;
                refreshDayList();
                // Needed because listDay was changed in place and the adapter does not otherwise
                // know it changed.
                listAdapterDay.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }

        });



        birthMonthEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String days = birthMonthEdit.getSelectedItem().toString();
                // The month change triggers the same rebuild; for example, moving to April gives
                // 30 entries.
                positionM = pos;
                refreshDayList();
                listAdapterDay.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }
        });

        birthDayEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String days = birthDayEdit.getSelectedItem().toString();
                // Only the index is stored here; the enter handlers read the selected label
                // directly.
                positionD = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }
        });

        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(dialogUpdateClick);
        ((Button) view.findViewById(R.id.btnEnter)).setOnClickListener(dialogUpdateClick);
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back reports cancel with an empty name and closes the dialog.
                // onDialogClickListener is static, and if it was never set this call throws
                // NullPointerException.
                if (keyCode==KeyEvent.KEYCODE_BACK)
                {
                    onDialogClickListener.onDialogClick("", false);
                    closeAlertDialog();
                }
                else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    // 執行點擊OK按鈕
                    if (updateUserDialogClickEnter()) closeAlertDialog();
                }

                // Returning false leaves the event unconsumed, so default key handling still runs.
                return false;
            }
        });
        dialog.show();
        // Stored after show so closeAlertDialog can find it.
        myDialog = dialog;

    }

    /**
     * Shows an empty form for a new user. setReset runs first because showDialogUpdate overwrites
     * presetY, presetM and presetD, and those values would otherwise preselect the previous user's
     * birth date.
     */
    public void showDialog(Context context, int unit, int dialogFrame) {
        setReset();
        this.context = context;
        this.Unit = unit;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FullWidthDialogStyle);
        builder.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(dialogFrame, null);
        builder.setView(view);

        final RadioButton manRadio = view.findViewById(R.id.manRadio);
        final RadioButton womanRadio = view.findViewById(R.id.womanRadio);
        final Spinner weightEdit = view.findViewById(R.id.weightEdit);
        final EditText nameEdit = view.findViewById(R.id.nameEdit);
        Variable.closeLockEditCopy(nameEdit);

        final EditText communityEdit = view.findViewById(R.id.communityEdit);
        final EditText barcoceEdit = view.findViewById(R.id.barcoceEdit);
        final Spinner birthYearEdit = view.findViewById(R.id.birYEdit);
        final Spinner birthMonthEdit = view.findViewById(R.id.birMEdit);
        final Spinner birthDayEdit = view.findViewById(R.id.birDEdit);
        CheckBox chStatement = view.findViewById(R.id.chStatement);

        this.manRadio = manRadio;
        this.womanRadio = womanRadio;
        this.weightEdit = weightEdit;
        this.nameEdit = nameEdit;
        this.communityEdit = communityEdit;
        this.barcoceEdit = barcoceEdit;
        this.birthYearEdit = birthYearEdit;
        this.birthMonthEdit = birthMonthEdit;
        this.birthDayEdit = birthDayEdit;
        this.chStatement = chStatement;

        Spinner metricSpinner = null;
        Spinner inchSpinner = null;
        if (unit == 1) {
            // 公制
            final Spinner heightEdit = view.findViewById(R.id.heightEdit);

            String list[] = new String[191];
            if (heightList_cm != null) {
                list = heightList_cm;
            }
            else{
                for (int i = 60; i <= 250; i++) {
                    list[i - 60] = String.valueOf(i);
                }
                heightList_cm = list;
            }
            // The default of 150 cm gives index 90.
            positionH = presetH - 60;
            ArrayAdapter listAdapterH;
            listAdapterH = new ArrayAdapter(context, R.layout.item_spinners, list);

            listWeight_kg = new String[288];
            if (WeightList_kg != null) {
                listWeight_kg = WeightList_kg;
            }
            else {
                for (int i = 13; i <= 300; i++) {
                    listWeight_kg[i - 13] = String.valueOf(i);
                }
                WeightList_kg = listWeight_kg;
            }
            // The default of 50 kg gives index 37.
            positionW = presetW - 13;
            ArrayAdapter listAdapterW;
            listAdapterW = new ArrayAdapter(context, R.layout.item_spinners, listWeight_kg);

            heightEdit.setAdapter(listAdapterH);
            heightEdit.setSelection(positionH);
            weightEdit.setAdapter(listAdapterW);
            weightEdit.setSelection(positionW);
            metricSpinner = heightEdit;
        }
        else {
            // 英制
            final Spinner heightEdit = view.findViewById(R.id.heightEdit);
            final Spinner heightEdit2 = view.findViewById(R.id.heightEdit2);
            ArrayList<String> listA = new ArrayList<>();
            if (heightList_feet != null){
                listA = heightList_feet;
            }
            else {
                for (int i = 1; i <= 8; i++) {
                    listA.add("" + i);
                }
                heightList_feet = listA;
            }

            ArrayAdapter listAdapterA;
            // Index 3 is 4 ft and index 11 is 11 in, so the default is 59 in, which
            // ImperialToMetric turns into 149.86 and rounds to "150", matching presetH.
            int square_ln = 3;
            listAdapterA = new ArrayAdapter(context, R.layout.item_spinners, listA);

            ArrayList<String> listB = new ArrayList<>();
            if (heightList_inch != null){
                listB = heightList_inch;
            }
            else {
                for (int i = 0; i <= 11; i++) {
                    listB.add("" + i);
                }
                heightList_inch = listB;
            }
            ArrayAdapter listAdapterB;
            int square_li = 11;
            listAdapterB = new ArrayAdapter(context, R.layout.item_spinners, listB);


            listWeight_in = new ArrayList<>();
            if (WeightList_lb != null){
                listWeight_in = WeightList_lb;
            }
            else {
                for (int i = 13; i <= 300; i++) {
                    listWeight_in.add(String.valueOf((int)(i*2.20462262)));
                }
                WeightList_lb = listWeight_in;
            }
            ArrayAdapter listAdapterW = new ArrayAdapter(context, R.layout.item_spinners, listWeight_in);

            // Index 37 is 13 + 37 = 50 kg (label "110"), matching presetW and the initial
            // selectWeight.
            int square_w = 37;
            heightEdit.setAdapter(listAdapterA);
            heightEdit.setSelection(square_ln);
            heightEdit2.setAdapter(listAdapterB);
            heightEdit2.setSelection(square_li);
            weightEdit.setAdapter(listAdapterW);
            weightEdit.setSelection(square_w);
            metricSpinner = heightEdit;
            inchSpinner = heightEdit2;
        }

        this.heightEdit = metricSpinner;
        this.heightEdit2 = inchSpinner;

        // for Birthday
        String str;
        Calendar calendar;
        calendar = Calendar.getInstance();
        str = (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
        int cntyear = Integer.valueOf(str.subSequence(0, 4).toString());

        // for calendar
        ArrayList<String> List1 = new ArrayList<>();
        int min_yr = 1820;
        int max_yr = cntyear;
        if (YearList != null) {
            List1 = YearList;
        } else {
            for (int i = min_yr; i <= max_yr; i++) {
                List1.add(String.valueOf(i));
            }
            YearList = List1;
        }
        // After setReset this is 1942 - 1820 = 122.
        positionY = presetY-min_yr;
        ArrayAdapter listAdapter1 = new ArrayAdapter(context, R.layout.item_spinners, List1);
        birthYearEdit.setAdapter(listAdapter1);
        birthYearEdit.setSelection(positionY);

        String List2[] = new String[12];
        if (MonthList != null) {
            List2 = MonthList;
        } else {
            for (int i = 1; i <= 12; i++) {
                List2[i-1] = String.valueOf(i);
            }
            MonthList = List2;
        }
        positionM = presetM-1;
        ArrayAdapter listAdapter2 = new ArrayAdapter(context, R.layout.item_spinners, List2);
        birthMonthEdit.setAdapter(listAdapter2);
        birthMonthEdit.setSelection(positionM);

        //select day
        listDay = new ArrayList<>();
        refreshDayList();
        listAdapterDay = new ArrayAdapter(context, R.layout.item_spinners, listDay);
        birthDayEdit.setAdapter(listAdapterDay);
        birthDayEdit.setSelection(positionD);

        // The field shows Variable.UserDB's community, but newUserDialogClickEnter stores
        // Variable.NowSystem.community_name rather than this text.
        communityEdit.setText(Variable.UserDB.getUser_Community());
        communityEdit.setFocusable(false);
        barcoceEdit.setFocusable(false);
        communityEdit.setFocusableInTouchMode(false);
        barcoceEdit.setFocusableInTouchMode(false);

        // for gender RadioButton
        View.OnClickListener Listen2 =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.manRadio:{
                        manRadio.setChecked(true);
                        womanRadio.setChecked(false);
                        break;
                    }
                    case R.id.womanRadio:{
                        manRadio.setChecked(false);
                        womanRadio.setChecked(true);
                        break;
                    }
                }
            }
        };
        manRadio.setOnClickListener(Listen2);
        womanRadio.setOnClickListener(Listen2);

        /*
         * select height option
         */
        final Spinner heightEditSp = metricSpinner;
        // metricSpinner is non-null here because both unit branches assign it; the listener reads
        // the selection and changes no state.
        metricSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String Str = heightEditSp.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(context, "您沒有選擇任何項目",
                        Toast.LENGTH_LONG).show();
            }
        });

        /*
         * select weight option
         */
        final Spinner weightEditSp = weightEdit;
        weightEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            // The same index maps to 13 + index kg in both the kg and lb lists, so this is correct
            // in either unit mode; for example, position 37 gives 50.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // the weight list starts at 13 kg
                selectWeight = Integer.parseInt(String.valueOf(position + 13));

                String Str = weightEditSp.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }
        });


        /*
         * for calendar/yearOfBirth ReSet day
         */
        birthYearEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String days = birthYearEdit.getSelectedItem().toString();
                positionY = pos;
                refreshDayList();
                listAdapterDay.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }

        });



        birthMonthEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String days = birthMonthEdit.getSelectedItem().toString();
                positionM = pos;
                refreshDayList();
                listAdapterDay.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }
        });

        birthDayEdit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String days = birthDayEdit.getSelectedItem().toString();
                positionD = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(context, "您沒有選擇任何項目", Toast.LENGTH_LONG).show();
            }
        });

        // The checkbox's checked state is copied into IsAgree on each click.
        chStatement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox ck = (CheckBox) v;
                if (ck.isChecked()) {
                    IsAgree = true;
                } else {
                    IsAgree = false;
                }
            }

        });
        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(dialogClick);
        ((Button) view.findViewById(R.id.btnEnter)).setOnClickListener(dialogClick);
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // This is the same Back handling as the edit path; it also requires a listener to
                // have been set.
                if (keyCode==KeyEvent.KEYCODE_BACK)
                {
                    onDialogClickListener.onDialogClick("", false);
                    closeAlertDialog();
                }
                else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    // 執行點擊OK按鈕
                    if (newUserDialogClickEnter()) closeAlertDialog();
                }

                return false;
            }
        });
        dialog.show();
        myDialog = dialog;

    }
    /**
     * 【姓名欄位的檢查】
     */
    private boolean getNameTextViewFormat() {
        // A name is accepted only if it is non-empty and contains no '/', '_' or apostrophe.
        // Toasts go to Variable.NowActivity rather than the dialog's context.
        String str = nameEdit.getText().toString();
        if (str.length() > 0)
        {
            if (str.contains("/") || str.contains("_") || str.contains("'")) {
                Toast.makeText(Variable.NowActivity, "姓名有錯誤字元", Toast.LENGTH_SHORT).show();
            }
            else {
                return true;
            }
        } else {
            Toast.makeText(Variable.NowActivity, "姓名不可空", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    // 編輯使用者
    private boolean updateUserDialogClickEnter() {
        // Validation runs before any field of userDB is written, so a rejected name leaves the
        // record untouched.
        if (!getNameTextViewFormat()) return false;

        String str;
        String genderStr;

        Variable.GatDate();

        // This is the reverse of the gender check in showDialogUpdate, storing the localized man
        // or woman string.
        if (manRadio.isChecked() == true) {
            genderStr = context.getResources().getString(R.string.msg_man);
        } else {
            genderStr = context.getResources().getString(R.string.msg_women);
        }

        // Name and community are stored encrypted through ApiEncrypt, while barcode and birth
        // parts stay plain text.
        userDB.User_Name = ApiEncrypt.encryptData(nameEdit.getText().toString());
        userDB.User_Gender = genderStr;
        userDB.setUser_Community(ApiEncrypt.encryptData(communityEdit.getText().toString()));

        // The selected labels are stored as text; for example, year index 122, month index 0 and
        // day index 0 store "1942", "1" and "1".
        userDB.User_Birth = birthYearEdit.getSelectedItem().toString();
        userDB.User_Birth_Month = birthMonthEdit.getSelectedItem().toString();
        userDB.User_Birth_Day = birthDayEdit.getSelectedItem().toString();
        userDB.User_Account = Variable.NowSystem.account;
        userDB.User_Password = "";
        userDB.User_Barcode = barcoceEdit.getText().toString();

        // The edit path sets Ins_Upload "true" and Upd_Upload "false", the opposite of the
        // new-user path below.
        userDB.Ins_Upload = "true";
        userDB.Upd_Upload = "false";
        userDB.Del_Upload = "true";

        if (Unit == 1) {
            userDB.HEIGHT = heightEdit.getSelectedItem().toString();
            userDB.WEIGHT = weightEdit.getSelectedItem().toString();
        } else {
            // Feet and inches are converted to centimetres; for example, 5 ft 6 in is 66 × 2.54 =
            // 167.64, stored as "168". Weight is stored from the position, so the pound label is
            // never saved.
            str = ImperialToMetric(Float.parseFloat(heightEdit.getSelectedItem().toString()), Float.parseFloat(heightEdit2.getSelectedItem().toString()));
            userDB.HEIGHT = str;
            // the weight list starts at 13 kg
            userDB.WEIGHT = String.valueOf(weightEdit.getSelectedItemPosition() + 13);
        }

        // This method makes no database write; userDB is changed in memory, the listener receives
        // the encrypted name, and getUserDB returns the changed object.
        onDialogClickListener.onDialogClick(userDB.User_Name, true);
        return true;
    }

    /**
     * Builds the new member in the shared Variable.UserDB in this order: name validation,
     * duplicate check, field filling, insert, cloud send, then serial update. It returns false
     * only on a rejected or duplicate name, which keeps the dialog open.
     */
    private boolean newUserDialogClickEnter(){
        if (Variable.DEBUG_MODE) Log.w("newuserdialog", "janet0621=newUserDialogClickEnter");

        String str;

        String genderStr;

        if (!getNameTextViewFormat()) return false;

        // The name is encrypted before the duplicate check, so UserNameSameCheck compares
        // encrypted forms.
        String nameStr = ApiEncrypt.encryptData(nameEdit.getText().toString());

        if (Variable.UserDB.UserNameSameCheck(nameStr))
        {
            Toast.makeText(context, context.getResources().getString(R.string.msg_editname_same), context.getResources().getString(R.string.msg_editname_same).length()).show();
            return false;
        }

        Variable.GatDate();

        if (manRadio.isChecked() == true) {
            genderStr = context.getResources().getString(R.string.msg_man);
        } else {
            genderStr = context.getResources().getString(R.string.msg_women);
        }

        // The shared record is cleared and then filled field by field; the same object is then
        // inserted and sent.
        Variable.UserDB.setClear();

        Variable.UserDB.User_Name = nameStr;
        Variable.UserDB.User_Gender = genderStr;
        Variable.UserDB.setUser_Community(Variable.NowSystem.community_name);
        Variable.UserDB.User_Barcode = barcoceEdit.getText().toString();
        Variable.UserDB.User_Score = 0;
        Variable.UserDB.User_ID = Variable.UserDB.GetUserID(Variable.UserDB.getUserCommunity());

        SerialDB serialDB = new SerialDB(context);

        // The new serial is the stored value plus one. It is written back only after the member is
        // inserted and sent, so a failure before that leaves the stored serial unchanged.
        int serialID = serialDB.getSerialID(Variable.NowSystem.account) + 1;
        // The member code is the encrypted form of the decrypted account followed by the serial;
        // for example, account text "abc" with serial 7 encrypts "abc7".
        Variable.UserDB.Member_Code =  memberIdEncryption(Variable.NowSystem.account, serialID);

        Variable.UserDB.User_Birth = birthYearEdit.getSelectedItem().toString();
        Variable.UserDB.User_Birth_Month = birthMonthEdit.getSelectedItem().toString();
        Variable.UserDB.User_Birth_Day = birthDayEdit.getSelectedItem().toString();
        Variable.UserDB.User_Account = Variable.NowSystem.account;
        Variable.UserDB.User_Password = "";

        // In imperial mode, weight comes from selectWeight, which the weight listener keeps equal
        // to 13 + position.
        if (Unit == 1) {
            Variable.UserDB.HEIGHT = heightEdit.getSelectedItem().toString();
            Variable.UserDB.WEIGHT = weightEdit.getSelectedItem().toString();
        } else {
            str = ImperialToMetric(Float.parseFloat(heightEdit.getSelectedItem().toString()), Float.parseFloat(heightEdit2.getSelectedItem().toString()));
            Variable.UserDB.HEIGHT = str;
            Variable.UserDB.WEIGHT = String.valueOf(selectWeight);
        }

        // These new-user flags differ from the edit path's.
        Variable.UserDB.Ins_Upload = "false";
        Variable.UserDB.Upd_Upload = "true";
        Variable.UserDB.Del_Upload = "true";
        // Scores start at zero, with four "0-0" pairs separated by semicolons.
        Variable.UserDB.Average_Score= "0-0;0-0;0-0;0-0";
        Variable.UserDB.Fraction= 0;
        Variable.UserDB.User_Score= 0;
        Variable.UserDB.Is_Able = 1;
        if (Variable.DEBUG_MODE) Log.d("Ins_Update", "RunNewUser: false");

        Variable.UserDB.Sync_Date = "2018-01-01 09:00:00";
        // The record is inserted locally first; saveApiToUserdb is set before SendMemberToCloud is
        // called.
        Variable.UserDB.InsertData();
        Toast.makeText(context, context.getResources().getString(R.string.msg_addusersuccess), context.getResources().getString(R.string.msg_addusersuccess).length()).show();
        Variable.saveApiToUserdb = true;
        Variable.SendMemberToCloud(context);

        serialDB.member_index = serialID;
        serialDB.Update();

        // The listener receives the encrypted name as userIndex.
        onDialogClickListener.onDialogClick(Variable.UserDB.User_Name, true);
        return true;
    }

    /**
     * Total inches are ft × 12 + in, multiplied by 2.54 and rounded; for example, 5 ft 11 in is 71
     * × 2.54 = 180.34, giving "180". in is a boxed Float, so a null would throw on unboxing.
     */
    private String ImperialToMetric(float ft, Float in) {
        return "" + Math.round((ft * 12 + in) * 2.54f);
    }

    /**
     * Decrypts the account, appends the serial number as text, and encrypts the result, so each
     * serial for an account yields a different code.
     */
    private String memberIdEncryption(String acc, int serialID)
    {
        String plainStr = "";
        String enValue = "";

        String accStr = ApiEncrypt.decryptData(acc);

        plainStr = accStr + serialID;

        enValue = ApiEncrypt.encryptData(plainStr);

        return enValue;
    }

    private View.OnClickListener dialogUpdateClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Neither branch dismisses the dialog here, unlike dialogClick, and the Enter result
            // is ignored.
            if (v.getId()==R.id.btnCancel){
                onDialogClickListener.onDialogClick("", false);
            }else if (v.getId()==R.id.btnEnter){
                updateUserDialogClickEnter();
            }
        }
    };

    /**
     * Closes the dialog after either button, except when newUserDialogClickEnter() returned early
     * on a failed name or duplicate check, so the input stays for another try.
     */
    private View.OnClickListener dialogClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId()==R.id.btnCancel){
                onDialogClickListener.onDialogClick("", false);
            }else if (v.getId()==R.id.btnEnter){
                if (!newUserDialogClickEnter()) return;
            }
            closeAlertDialog();
        }
    };

    /**
     * Rebuilds listDay for the year 1820 + positionY and month positionM + 1. For example,
     * positionY 122 with positionM 1 is February 1942, giving 28 entries.
     */
    private void refreshDayList() {
        listDay.clear();
        int year = positionY+1820;
        positionYNum = year;
        int months = positionM+1;
        positionMNum = months;

        // Resetting to 30 on each call stops a previous month's 31 or 28 from carrying over;
        // April, June, September and November keep 30.
        BIRD_RANGE_MAX=30;
        //如果是大月，天數為31天
        if ( (months == 1) || (months == 3) || (months == 5) || (months == 7) || (months == 8)|| (months == 10) || (months == 12)) {BIRD_RANGE_MAX=31;}
        if (months == 2) {
            BIRD_RANGE_MAX=28;
            //閏年2月為29天
            if (year % 4 == 0) BIRD_RANGE_MAX=29;
            // These checks run in order and each can override the last. 1900 gets 29 from %4, back
            // to 28 from %100, and stays 28; 2000 ends at 29 through %400.
            if (year % 100 == 0) BIRD_RANGE_MAX=28;
            if (year % 400 == 0 ) BIRD_RANGE_MAX=29;
        }



        for (int i = 1; i <= BIRD_RANGE_MAX; i++) {
            // positionD moves only when presetD is within the month's length; for example, presetD
            // 31 in April leaves positionD unchanged.
            if(i == presetD){
                positionD = i-1;
            }
            listDay.add(String.valueOf(i));
        }
    }

    // 關閉對話窗
    public static void closeAlertDialog() {
        // Does nothing when no dialog is stored or it is already hidden; otherwise myDialog is
        // cleared after handling.
        if (myDialog != null && myDialog.isShowing()) {
            // The dialog's context is unwrapped to its base. cancel is skipped when the owning
            // Activity is finishing or destroyed, and called directly when the base is not an
            // Activity.
            Context context = ((ContextWrapper) myDialog.getContext())
                    .getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()
                        && !((Activity) context).isDestroyed()) {
                    myDialog.cancel();
                }
            } else {
                myDialog.cancel();
            }
            myDialog = null;
        }
    }


    // 公制轉換英制
    private int[] MetricToImperial(int height_cm) {
        // The conversion truncates instead of rounding. For example, 170 cm is 66.93 in, which
        // gives 5 ft and, from 6.93 % 12, 6 in.
        float fTemp = height_cm / 2.54f; //cm/2.54
        int ft, in;
        ft = (int) (fTemp / 12);       // 英尺=吋/12
        in = (int) (fTemp % 12);       // 吋=整除吋-(英尺*12)

        int[] result = new int[2];

        result[0] = ft;
        result[1] = in;

        return result;
    }

    /**
     * Only showDialogUpdate sets userDB, so this returns null on an instance that has only shown
     * the new-user form.
     */
    public UserDB getUserDB(){
        return userDB;
    }

    /**
     * Static, so it is shared by every instance and the last setter call wins.
     */
    private static OnDialogClickListener onDialogClickListener;

    public interface OnDialogClickListener {
        /**
         * On OK, userIndex is the encrypted user name; on cancel it is "".
         */
        void onDialogClick(String userIndex, boolean isOK);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        NewUserDialog.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Restores the presets used by showDialog: birth date 1942-1-1, 150 cm and 50 kg.
     */
    public void setReset(){
        presetY = 1942;
        presetM = 01;
        presetD = 01;
        presetH = 150;
        presetW = 50;
    }

    /**
     * These caches are static, filled on first use and handed directly to adapters, so every
     * dialog in the process shares the same list objects.
     */
    private static String [] heightList_cm;
    private static ArrayList<String> heightList_feet;
    private static ArrayList<String> heightList_inch;
    private static ArrayList<String> WeightList_lb;
    private static String [] WeightList_kg;
    private static ArrayList<String> YearList ;
    private static String [] MonthList ;

}
