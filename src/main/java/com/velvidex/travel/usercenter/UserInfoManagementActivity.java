/*
 * Menu screen for the user's saved details: it sets the title and sends taps on the three list
 * rows to the passenger, address and receipt list screens.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.view.View;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.ui.ListItemIconUnderline;

public class UserInfoManagementActivity extends BaseActivity {

    // ui components;
    @From(R.id.view_passenger)
    private ListItemIconUnderline viewPassenger;
    @From(R.id.view_address)
    private ListItemIconUnderline viewAddress;
    @From(R.id.view_receipt)
    private ListItemIconUnderline viewReceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_management);

        setTitleBar(getString(R.string.uc_opt_list_info), true, null, false, null, null);

        // The activity is the listener for all three rows, so onClick must tell them apart by
        // comparing the clicked view.
        viewPassenger.setOnClickListener(this);
        viewAddress.setOnClickListener(this);
        viewReceipt.setOnClickListener(this);
    }

    /** handle control click event. **/
    @Override
    public void onClick(View v) {
        // Each row opens its own list activity, and a click from any other view is ignored.
        if(v.equals(viewPassenger)) {
            startActivity(UserListPassengerActivity.class);
        } else if(v.equals(viewAddress)) {
            startActivity(UserListAddressActivity.class);
        } else if(v.equals(viewReceipt)) {
            startActivity(UserListReceiptActivity.class);
        }
    }
}
