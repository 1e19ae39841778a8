/*
 * Lists the user's masjids and runs pairing, invite acceptance and phone verification from this
 * screen. Background threads and CompletableFuture tasks call MasjidApi or UserManager, then
 * report back through the handler with a numeric message code, so view changes happen on the
 * thread that built the activity. The masjids, activeMasjids, user and guid fields are shared
 * between those threads and the handler. A deep link either stores a pairing guid and fetches the
 * user's masjids so one can be picked (codes 2, 3, 4), or looks up an invite. An invite may pass
 * through login, a user refresh and SMS code verification (codes 5, 7, 8, 9) before acceptance
 * reloads the list (codes 6 then 1).
 */
package com.draverio.ezanvakti.masjid;

import app.masjid.DialCodeItem;
import app.masjid.Masjid;
import app.masjid.MasjidApi;

import app.prayer.NetworkUtil;

import ads.AdConsent;
import ads.BannerAd;

import app.data.SubscriptionStatus;
import app.data.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Screen state lives in public fields that the handler, worker threads and the nested adapter all
 * read. onCreate wires views and handles a launch deep link, and onResume reloads the user and the
 * list each time the screen comes back.
 */
public class MasjidMainActivity extends BasePlusActivity {

    /**
     * Reloaded from UserManager in onCreate and on every onResume; null means nobody is signed in,
     * which several paths turn into a jump to LoginActivity.
     */
    public SubscriptionStatus user;
    /**
     * Replaced wholesale by background loads just before messages 1 and 2; the list adapter and
     * openMasjid both index into it by position.
     */
    public ArrayList<Masjid> masjids = new ArrayList<Masjid>();
    /**
     * Rebuilt by message 2 from masjids with userRole above zero; positions in the chooser dialog
     * map straight into this list.
     */
    public ArrayList<Masjid> activeMasjids = new ArrayList<Masjid>();

    public MasjidApi service;
    public ListView listView;
    public TextView emptyView;
    public LinearLayout bannerContainer;
    public BannerAd banner;

    public UserManager accountStore;
    /**
     * Passed to MasjidAddActivity only when it is not null.
     */
    public String mescitId;
    /**
     * Filled from the id parameter of a deep link and sent to pairWithId when the user picks a
     * masjid to pair with.
     */
    public String guid; // the guid comes here by deep-linked


    /**
     * Built with the no-argument constructor during activity construction, so it binds to the main
     * thread's looper; worker threads post result codes here and only this method touches views.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Worker threads keep running after the screen closes, so late results are dropped
            // rather than applied to destroyed views.
            if (isDestroyed()) {//activity finished
                return;
            }
            if (msg.what == 1) { // full list is ready
                dismissProgress();
                if (masjids == null || masjids.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // A new adapter is built over the current list on each load, and item clicks
                    // map positions back into masjids for openMasjid.
                    listView.setAdapter(new MasjidListAdapter(MasjidMainActivity.this, 0, masjids));
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        openMasjid(parent, view, position, id);
                    });
                }
            } else if (msg.what == 2) {//masjids the user manages, open a dialog to pick the one to pair with
                dismissProgress();
                // Cleared first so an earlier result cannot leak into the chooser; for roles 0, 2
                // and 1 only the second and third masjid are kept.
                activeMasjids = new ArrayList<>();
                for (Masjid masjid : masjids) {
                    if (masjid.userRole > 0) {
                        activeMasjids.add(masjid);
                    }
                }
                if (activeMasjids.isEmpty()) {
                    openAddMasjidFrom(MasjidMainActivity.this);
                } else {
                    showChooser(MasjidMainActivity.this);
                }
            } else if (msg.what == 3) {//the pairing succeeded
                Toast.makeText(MasjidMainActivity.this, getString(R.string.joined_msj), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {//error registering the masjid
                Toast.makeText(MasjidMainActivity.this, getString(R.string.error_msj), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5) {//invite details as JSON: expired, role and inviteId
                dismissProgress();
                try {
                    // msg.obj is the raw body from getInviteDetail; a null or malformed body
                    // throws inside this try and ends in the generic error toast.
                    JSONObject inviteJson = new JSONObject((String) msg.obj);
                    boolean expired = inviteJson.getBoolean("expired");
                    int role = inviteJson.getInt("role");
                    String inviteId = inviteJson.getString("inviteId");
                    if (expired) {
                        Toast.makeText(MasjidMainActivity.this, getString(R.string.expired), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Role 0 invites, or users already phone-verified, are accepted straight away;
                    // otherwise the user must be signed in and verified first.
                    if (role == 0 || (user != null && user.phoneVerified)) {//no need for login
                        verifyMasjid(inviteId);
                    } else {
                        if (user == null || user.userId == 0) {//need to login
                            Toast.makeText(MasjidMainActivity.this, getString(R.string.login_err), Toast.LENGTH_SHORT).show();
                            Intent iat = new Intent(MasjidMainActivity.this, LoginActivity.class);
                            startActivity(iat);
                            return;
                        }
                        showDefaultDialog();
                        // The progress dialog shown here stays up until message 7 dismisses it
                        // after the user refresh.
                        new Thread(() -> refreshUserForInvite(inviteId)).start();
                    }
                } catch (Exception e) {
                    Toast.makeText(MasjidMainActivity.this, getString(R.string.error_msj), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 6) {//if joining returns success, reload the list
                dismissProgress();
                try {
                    // arg2 follows the convention used by all workers here: 0 is success, 1 is
                    // failure.
                    if (msg.arg2 == 0) {
                        refreshMasjids();
                    } else {
                        Toast.makeText(MasjidMainActivity.this, getString(R.string.error_msj), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MasjidMainActivity.this, getString(R.string.error_msj), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 7) {//user reloaded: join if the phone is verified, else ask for verification
                dismissProgress();
                try {
                    if (user.phoneVerified) {
                        verifyMasjid((String) msg.obj);
                    } else {
                        Toast.makeText(MasjidMainActivity.this, getString(R.string.phone_not_verified), Toast.LENGTH_SHORT).show();
                        // The invite id rides along as msg.obj so the code dialog can accept the
                        // invite once verification passes.
                        showCodeDialog((String) msg.obj);
                    }
                } catch (Exception e) {
                    Toast.makeText(MasjidMainActivity.this, getString(R.string.error_msj), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 8) {//after sending phone
                dismissProgress();
                Dialog dialog = (Dialog) msg.obj;
                if (msg.arg2 == 0) {
                    TextView txt = dialog.findViewById(R.id.timer);
                    // 10 * 60 gives a 600 second countdown, which startCountdownTimer turns into
                    // 600000 ms ticking once per second.
                    int delay = 10 * 60;
                    startCountdown(MasjidMainActivity.this, txt, delay);
                    dialog.findViewById(R.id.header).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.action_submit).setVisibility(View.VISIBLE);
                    // Get-code stays disabled while a code is pending; only a failure result below
                    // enables it again.
                    dialog.findViewById(R.id.action_get_code).setEnabled(false);
                    dialog.findViewById(R.id.action_submit).setEnabled(true);
                } else {
                    ((TextView) dialog.findViewById(R.id.error)).setText(getString(R.string.error_msj));
                    dialog.findViewById(R.id.action_get_code).setEnabled(true);
                }
            } else if (msg.what == 9) {//after sending the code
                dismissProgress();
                Dialog dialog = (Dialog) msg.obj;
                if (msg.arg2 == 0) {
                    // Setting the flag locally lets a later invite in this session skip
                    // verification at message 5.
                    user.phoneVerified = true;
                    dialog.dismiss();
                    // The invite id was stored as the get-code button's tag when showCodeDialog
                    // built the dialog.
                    verifyMasjid((String) dialog.findViewById(R.id.action_get_code).getTag()/*inviteId*/);
                } else {
                    ((TextView) dialog.findViewById(R.id.code_error)).setText("Code not verified");
                    dialog.findViewById(R.id.action_submit).setEnabled(true);
                }
            }
        }
    };


    /**
     * Adds a single banner when ad consent allows it, and otherwise empties the container; every
     * exception is swallowed so ads can never stop the screen from opening.
     */
    private void setupBanner() {
        try {
            if (bannerContainer == null) {
                bannerContainer = this.findViewById(R.id.bannerContainer);
            }

            if (AdConsent.canShowAds(this)) {
                if (bannerContainer != null) {
                    // A container that already holds a child means a banner was added before, so a
                    // second one is not stacked on it.
                    if (bannerContainer.getChildCount() > 0) {
                        return;
                    }
                    // In landscape the container height is set from BannerAd.getAdHeight before
                    // the view is added.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        bannerContainer.getLayoutParams().height = BannerAd.getAdHeight(this);
                    }
                    banner = new BannerAd(this, getString(R.string.APP_ID), getString(R.string.BANNER_ID), BannerAd.defaultSize());
                    bannerContainer.addView(banner.getView());
                    banner.load();
                }
            } else {
                try {
                    // With a null container this throws, and the inner catch prints the error
                    // instead of letting it reach the outer catch.
                    bannerContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
    }




    private CountDownTimer countdownTimer;

    /**
     * Only one timer writes to the text at a time, because any previous one is cancelled first;
     * the dialog's dismiss listener and onDestroy cancel it as well.
     */
    private void startCountdownTimer(TextView timer, int timerInSeconds) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Seconds are converted to milliseconds in int arithmetic, so 600 becomes 600000 with a
        // tick every 1000 ms.
        countdownTimer = new CountDownTimer(timerInSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String remainingTime = formatRemaining(MasjidMainActivity.this, millisUntilFinished);
                timer.setText(remainingTime);
            }
            @Override
            public void onFinish() {
                timer.setText("00:00");
            }
        }.start();
    }


    /**
     * Minutes wrap at 60, so 125000 ms gives 125 % 60 = 5 seconds and 2 minutes, shown as 02:05.
     */
    private String formatTime(long millis) {
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * Nobody signed in is sent to LoginActivity instead of the find screen.
     */
    private void openFindMasjid(View view){
        Intent iat = null;
        if(user == null){//need to login
            iat = new Intent(this, LoginActivity.class);
        }else{
            iat = new Intent(this, com.draverio.ezanvakti.masjid.MasjitFindActivity.class);
        }
        startActivity(iat);
    }

    /**
     * Without a connection nothing happens; otherwise pairing runs on a new thread and ends in
     * message 3 or 4.
     */
    public final void joinMasjid(Masjid masjid){
        if(!NetworkUtil.hasConnectionOrTv(this)){
            return;
        }
        new Thread(() -> registerMasjid(masjid)).start();
    }

    /**
     * The user, the masjid at the clicked position and its notification flag are passed as extras
     * to the detail screen.
     */
    private void openMasjid(AdapterView<?> parent, View view, int position, long id){
        Intent iat = new Intent(MasjidMainActivity.this, com.draverio.ezanvakti.masjid.MasjitDeailActivity.class);
        iat.putExtra("user", user);
        iat.putExtra("masjid", masjids.get(position));
        iat.putExtra("notification", masjids.get(position).userNotificationEnabled);
        startActivity(iat);
    }

    /**
     * Runs on a worker thread: it reloads the account, updates the phone status of the current
     * user object, then hands the invite id to message 7.
     */
    private void refreshUserForInvite(String inviteId){
        accountStore.refreshUser();
        accountStore.checkPhoneStatus(user);
        Message msg = getHandler(MasjidMainActivity.this).obtainMessage(7, inviteId);
        getHandler(MasjidMainActivity.this).sendMessage(msg);
    }


    /**
     * phone verification dialog with a country code picker
     */
    public final void showCodeDialog(String inviteId){
        // Until a code has been sent, the header with the timer and the submit button stay hidden;
        // message 8 reveals them.
        Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_get_code);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(d -> {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        });

        androidx.appcompat.widget.AppCompatSpinner countrySpine = dialog.findViewById(R.id.action_spinner);
        TextView error = dialog.findViewById(R.id.title);
        TextView timer = dialog.findViewById(R.id.timer);
        CardView header = dialog.findViewById(R.id.header);
        header.setVisibility(View.GONE);
        Button getCodeBtn = dialog.findViewById(R.id.action_get_code);
        Button submitBtn = dialog.findViewById(R.id.action_submit);
        // The tag carries the invite id until message 9 reads it back.
        getCodeBtn.setTag(inviteId);
        submitBtn.setVisibility(View.GONE);

        getCodeBtn.setOnClickListener(v -> {
            requestCode(false, dialog,countrySpine,v);
        });
        submitBtn.setOnClickListener(v -> {
            submitVerification(dialog,v);
        });

        // One spinner entry per calling code that libphonenumber supports, each labelled with a
        // leading plus sign.
        PhoneNumberUtil codes = PhoneNumberUtil.getInstance();
        List<DialCodeItem> countryCodes = new ArrayList<>();
        for (Integer numberCode : codes.getSupportedCallingCodes()) {
            countryCodes.add(new DialCodeItem("+"+numberCode,numberCode));
        }
        // Sorting compares label strings, not numbers, so +1, +20 and +3 come out in that order.
        Collections.sort(countryCodes, (v1, v2)-> compareCountries(v1, v2));
        ArrayAdapter<DialCodeItem> spinnerAdapter = new ArrayAdapter<DialCodeItem>(MasjidMainActivity.this,android.R.layout.simple_spinner_item, countryCodes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpine.setAdapter(spinnerAdapter);
        // The network country ISO code is upper-cased and mapped to its calling code, which picks
        // the default spinner entry.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();
        // Preselects the first code that matches the calling code of the upper-cased network
        // country; with no match the spinner keeps its first entry.
        for(int i = 0 ; i< countryCodes.size(); i++){
            DialCodeItem country = countryCodes.get(i);
            if(country.getCode() == codes.getCountryCodeForRegion(countryCodeValue.toUpperCase())){
                countrySpine.setSelection(i);
                break;
            }
        }
        dialog.show();
    }

    /**
     * Plain string comparison of labels, used as the sort order for the country spinner.
     */
    public static int compareCountries(DialCodeItem code1, DialCodeItem code2){
        return code1.getLabel().compareTo(code2.getLabel());
    }

    /**
     * Runs on a worker thread; the list is swapped before message 1 redraws it.
     */
    public final void loadMasjids() {
        masjids = service.getUserMasjids(user);
        handler.sendEmptyMessage(1);
    }


    /**
     * Runs on a worker thread and pairs the chosen masjid with the guid from the deep link; the
     * boolean result picks message 3 or 4.
     */
    public final void registerMasjid(Masjid masjid) {
        if(service.pairWithId(masjid, guid)){
            handler.sendEmptyMessage(3);
        }else{
            handler.sendEmptyMessage(4);
        }
    }



    /**
     * joining a masjid
     */
    public final void verifyMasjid(String inviteId) {
        // The progress dialog is shown here, and message 6 dismisses it after acceptInvite
        // returns.
        showDefaultDialog();
        new Thread(() -> checkMembership(inviteId)).start();
    }

    /**
     * With no user, openAddMasjid sends the user to LoginActivity; otherwise the masjid load for
     * the chooser starts on a worker thread.
     */
    public final void fetchMasjids() {
        if(!NetworkUtil.hasConnectionOrTv(this)){
            return;
        }
        if(user == null){
            openAddMasjid();
        }else{
            new Thread(()-> fetchMasjidsInBackground()).start();
        }
    }

    public final void lookupInvite(String inviteId) {
        // The progress dialog stays up until message 5 delivers the invite details.
        showDefaultDialog();
        new Thread(()-> fetchInvite(inviteId)).start();
    }


    /**
     * Only links containing the masjid path are handled; any parsing error is caught and printed,
     * leaving the screen as it was.
     */
    public final void handleDeepLink(Uri u){
        if (u.toString().contains("app.example/masjid")) {
            try {
                // The text after the first masjid marker is the query; for a tail of ?id='abc' the
                // key becomes id and the value abc once quotes are stripped. Nothing after the
                // marker leaves one part, and reading index 1 then throws into the catch.
                String[] queryPath = u.toString().split("masjid");
                String query = queryPath[1];
                Map<String, String> queryParams = new HashMap<>();
                if (query != null && !query.isEmpty()) {
                    String[] params = query.split("&");
                    for (String param : params) {
                        String[] keyValue = param.split("=");
                        // Leading question marks are removed from keys, and a parameter without a
                        // value is stored as an empty string.
                        queryParams.put(keyValue[0].replace("?",""), URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
                    }
                }
                // When both id and invite are present, the id branch wins and the invite is
                // ignored.
                if (queryParams.containsKey("id")) {
                    guid = queryParams.get("id").replace("'","");
                    fetchMasjids();
                } else if (queryParams.containsKey("invite")) {
                    lookupInvite(queryParams.get("invite").replace("'",""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread; the invite id goes in msg.obj and failure is flagged by arg2 = 1.
     */
    public final void checkMembership(String inviteId) {
        boolean success = service.acceptInvite(user, inviteId);
        Message msg = handler.obtainMessage(6, inviteId);
        msg.arg2 = !success ? 1:0;
        handler.sendMessage(msg);
    }

    /**
     * Already called on a worker thread by fetchMasjids; it shows progress and starts a second
     * thread for the load that ends in message 2.
     */
    public final void fetchMasjidsInBackground() {
        showDefaultDialog();
        new Thread(()-> loadMasjidsForNotify()).start();
    }

    /**
     * Same load as loadMasjids, but message 2 then filters managed masjids for pairing instead of
     * drawing the list.
     */
    public final void loadMasjidsForNotify() {
        masjids = service.getUserMasjids(user);
        handler.sendEmptyMessage(2);
    }

    /**
     * The raw response string is passed untouched to message 5, which parses it as JSON.
     */
    public final void fetchInvite(String inviteId) {
        String response = service.getInviteDetail(inviteId);
        Message msg = handler.obtainMessage(5, response);
        handler.sendMessage(msg);
    }


    /**
     * A null result sends no message; any string other than a case-insensitive true becomes a
     * failure, so "false" gives arg2 = 1.
     */
    public final void onCodeRequested(Dialog dialog, String ok){
        if(ok != null){
            Message msg = handler.obtainMessage(8, dialog);
            msg.arg2 = !Boolean.parseBoolean(ok) ? 1:0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Only acts when shouldSubmit is false, which is what the get-code button passes; the error
     * line is cleared before the request starts.
     */
    public final void requestCode(boolean shouldSubmit, Dialog dialog,
                             androidx.appcompat.widget.AppCompatSpinner countrySpine, View view){
        if(!shouldSubmit) {
            ((TextView)dialog.findViewById(R.id.error)).setText("");
            showDefaultDialog();
            // The phone request runs on the common fork-join pool, and its result is routed back
            // through the handler as message 8.
            CompletableFuture.supplyAsync(() -> sendPhoneNumber(countrySpine, dialog))
                    .thenAccept(ok -> onCodeRequested(dialog, ok));
        }
    }

    /**
     * Sends the typed code for the current user and returns the store's string result, which
     * onCodeVerified parses.
     */
    public final String submitCode(Dialog dialog){
        try {
            // Any exception while verifying counts as a failed verification.
            return accountStore.verifyOtp(user, ((EditText) dialog.findViewById(R.id.code)).getText().toString());
        }catch (Exception ex){
            return "false";
        }
    }

    /**
     * Mirrors onCodeRequested for message 9: only the string true counts as success, and a null
     * result sends no message.
     */
    public final void onCodeVerified(Dialog dialog, String ok){
        if(ok != null){
            Message msg = handler.obtainMessage(9, dialog);
            msg.arg2 = !Boolean.parseBoolean(ok) ? 1:0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Verification runs off the main thread, and the handler reports the outcome.
     */
    public final void submitVerification(Dialog dialog, View view){
        CompletableFuture.supplyAsync(() -> submitCode(dialog))
                .thenAccept(ok -> onCodeVerified(dialog, ok));
    }

    public final String sendPhoneNumber(androidx.appcompat.widget.AppCompatSpinner countrySpine, Dialog dialog) {
        try {
            // The number sent is the selected spinner item's text followed by the typed digits,
            // and it is written into the shared user object before setPhone.
            user.phone = countrySpine.getSelectedItem().toString()+((EditText)dialog.findViewById(R.id.phone)).getText().toString();
            return accountStore.setPhone(user);
        }catch (Exception ex){
            return "false";
        }
    }

    /**
     * Does nothing without a user or a connection; otherwise it shows progress and loads the list
     * on a worker thread, which ends in message 1.
     */
    public final void refreshMasjids() {
        if(user == null){
            return;
        }
        if(!NetworkUtil.hasConnectionOrTv(this)){
            return;
        }
        showDefaultDialog();
        new Thread(()-> loadMasjids()).start();

    }

    /**
     * A missing user goes to login; otherwise the deep-link guid and mescitId are forwarded only
     * when set.
     */
    public final void openAddMasjid(){
        Intent iat = null;
        if(user == null){//need to login
            iat = new Intent(this, LoginActivity.class);
        }else{
            iat = new Intent(this, com.draverio.ezanvakti.masjid.MasjidAddActivity.class);
            iat.putExtra("user", user);
            if(guid != null){
                iat.putExtra("guid", guid);
            }
            if(mescitId != null){
                iat.putExtra("mescitId", mescitId);
            }
        }
        startActivity(iat);
    }



    // Method to be called from the Handler
    public static void startCountdown(MasjidMainActivity activity, TextView timer, int seconds) {
        activity.startCountdownTimer(timer, seconds);
    }

    /**
     * Item names are taken from activeMasjids in order, so a clicked index maps straight back to
     * the same masjid.
     */
    public final void showMasjidChooser(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pick_masjid));
        String[] masjidNames = new String[activeMasjids.size()];
        for(int i = 0; i < activeMasjids.size(); i++){
            masjidNames[i] = activeMasjids.get(i).name;
        }
        builder.setItems(masjidNames, (dialog, i) -> onMasjidChosen(dialog, i));
        // The positive button leaves the chooser for the add screen instead of pairing with an
        // existing masjid.
        builder.setPositiveButton(getString(R.string._add), (d, which) -> onChooserNeutral(d, which));
        builder.show();
    }



    /**
     * The static helpers below forward to instance methods on the given activity, letting the
     * handler and worker code reach them.
     */
    public static void refreshMasjidList(MasjidMainActivity activity) {
        activity.refreshMasjids();
    }

    public static Handler getHandler(MasjidMainActivity activity) {
        return activity.handler;
    }

    public static String formatRemaining(MasjidMainActivity activity, long millisUntilFinished) {
        return activity.formatTime(millisUntilFinished);
    }

    public static void showCodeDialogFor(MasjidMainActivity activity, String inviteId) {
        activity.showCodeDialog(inviteId);
    }

    public static void startVerify(MasjidMainActivity activity, String inviteId) {
        activity.verifyMasjid(inviteId);
    }

    public static void openAddMasjidFrom(MasjidMainActivity activity) {
        activity.openAddMasjid();
    }

    public static void showChooser(MasjidMainActivity activity) {
        activity.showMasjidChooser();
    }


    /**
     * which indexes activeMasjids, the list the chooser names were built from.
     */
    public final void onMasjidChosen(DialogInterface dialog, int which){
        Masjid selected = activeMasjids.get(which);
        joinMasjid(selected);
        dialog.dismiss();
    }

    public final void onChooserNeutral(DialogInterface d, int which){
        d.dismiss();
        openAddMasjid();
    }

    /**
     * Rows reuse convertView, so every branch sets visibility explicitly, or a recycled row would
     * keep the previous masjid's state.
     */
    public class MasjidListAdapter extends ArrayAdapter<Masjid> {
        public LayoutInflater inflater;
        public MasjidListAdapter(Context context, int resource, ArrayList<Masjid> objects) {
            super(context, resource, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (inflater == null) {
                // The inflater is looked up once, on the first row drawn, and kept for later rows.
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                // No parent is given to inflate, so the row's root layout parameters from the XML
                // are not applied.
                convertView = inflater.inflate(R.layout.row_masjid, null);
            }
            TextView label = (TextView) convertView.findViewById(R.id.title);
            TextView countLabel = (TextView) convertView.findViewById(R.id.timer);
            TextView timerLabel = (TextView) convertView.findViewById(R.id.error);
            ImageView img = (ImageView) convertView.findViewById(R.id.image);
            Masjid masjid = getItem(position);
            label.setText(masjid.name);
            countLabel.setText(masjid.memberCount + "");
            // For a managed masjid with 2 members the notice view is shown; at 3 members or more
            // it is hidden.
            if(masjid.userRole > 0){ // managed by the user
                img.setVisibility(View.VISIBLE);
                if(masjid.memberCount < 3){
                    timerLabel.setVisibility(View.VISIBLE);
                }else{
                    timerLabel.setVisibility(View.GONE);
                }
            }else{
                img.setVisibility(View.GONE);
                timerLabel.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * The deep link is handled before the list views are looked up; its results reach the views
     * later through the handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The user is loaded here so a deep link handled below already sees the signed-in state.
        accountStore = new UserManager(this);
        user = accountStore.getUser();
        service = new MasjidApi();

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            handleDeepLink(uri);
        }

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.title);
        // In the main layout this button opens the find screen, or the login screen when nobody is
        // signed in.
        findViewById(R.id.action_get_code).setOnClickListener((v)->{
            openFindMasjid(v);
        });

        setupBanner();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            handleDeepLink(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so a login done on another screen shows up here, and the list
        // reloads each time.
        accountStore = new UserManager(this);
        user = accountStore.getUser();
        refreshMasjids();

        if(banner != null){
            banner.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The countdown and the banner are stopped here; worker results that arrive later are
        // dropped by the handler's isDestroyed check.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (banner != null) {
            banner.destroy();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.masjit_main, menu);
        // The first menu item is retitled with the add label at runtime.
        menu.getItem(0).setTitle(getString(R.string._add));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings item opens the add screen, or login when no user is set.
        if (id == R.id.action_settings) {
            openAddMasjid();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
