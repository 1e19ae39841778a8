/*
 * Shows a screen of tappable permission items with a looping animation above them. onCreate builds
 * the fixed layout, sets the title texts and wires the back button to close the activity. onResume
 * rebuilds the item list from AppSetup every time the screen returns to the foreground, so it is
 * rebuilt after the user comes back from a system prompt. Each tap is routed by the item's count
 * code to either a permission request or a battery-exemption request.
 */
package com.draverio.ezanvakti.activity;

import app.prayer.AppSetup;
import app.prayer.CardAdapter;
import app.prayer.StatusFlags;

import permission.PermissionRequester;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;

public class PermissionsActivity extends BasePlusActivity {
    public ListView permissionList;
    public ArrayList<StatusFlags> permissionItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.permissions_activity);
        LinearLayout r = (LinearLayout)findViewById(R.id.permissions_main_relative);
        LottieAnimationView a=new LottieAnimationView(this);
        // The size is 200 dp converted to pixels with the inherited displayMetrics, e.g. 400 by
        // 400 px at density 2.0.
        a.setLayoutParams(new LinearLayoutCompat.LayoutParams((int)(200*displayMetrics.density),(int)(200*displayMetrics.density)));
        a.loop(true);
        a.setAnimation("animations/permission_needed.json");
        a.playAnimation();
        // Index 0 places the animation before the layout's existing children, so it sits at the
        // top.
        r.addView(a,0);
        permissionList = (ListView)findViewById(R.id.permission_list);
        TextView a_1 = (TextView)findViewById(R.id.textviewhicri);
        a_1.setText(getString(R.string.permissions));
        a_1.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textgregor)).setText(getString(R.string.permission_desc));
        findViewById(R.id.backbutonuu).setVisibility(View.VISIBLE);
        findViewById(R.id.backbutonuu).setOnClickListener(view -> onCloseClick(view));

    }
    private void onCloseClick(View view) {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        AppSetup ac = new AppSetup(this);
        permissionItems = new ArrayList<>();
        // Without the "first" extra the list stays empty; with it, only items whose count is 1 or
        // 3 are kept, the two codes onPermissionItemClick acts on.
        if(getIntent().hasExtra("first")){
            for (StatusFlags item:ac.getPermissionItems(this)
            ) {
                if(item.count==1 || item.count==3)
                    permissionItems.add(item);

            }
        }
        permissionList.setDividerHeight((int)(10*displayMetrics.density));
        permissionList.setDivider(null);
        permissionList.setAdapter(new CardAdapter(this,permissionItems));
        permissionList.setOnItemClickListener((parent, view, position, id) -> onPermissionItemClick(parent,view,position,id));
    }
    /**
     * The position indexes permissionItems, the same list given to the adapter; a code other than
     * 1 or 3 does nothing.
     */
    public final void onPermissionItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(permissionItems.get(position).count ==1){
            PermissionRequester.Companion.getInstance().request(this,true,true);
        }
        else if(permissionItems.get(position).count ==3){
           AppSetup.requestBatteryExemption(this);
        }
    }
}
