/*
 * Shows a chef's profile settings as a read-only list of label/value rows. The chef's UserInfo
 * comes from the fragment arguments. onCreate looks up the matching currency and reimbursement
 * methods in local tables. initViews then builds six rows in a fixed order through
 * getChefDetailItems and gives them to a RecyclerView adapter. The action bar's back button
 * removes the fragment.
 */
package com.braviza.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.ChefProfileDetailRecyclerAdapter;
import com.braviza.database.CurrencyDataSource;
import com.braviza.database.ReimbursementDataSource;
import com.braviza.models.ChefDetailModel;
import com.braviza.models.CurrencyModel;
import com.braviza.models.ReimbursementModel;
import com.braviza.models.UserInfo;
import com.braviza.utils.Constants;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChefProfileDetailFragment extends Fragment implements View.OnClickListener {

    private DashboardActivity baseActivity;
    private UserInfo userInfo;
    private CurrencyDataSource currencyDataSource;
    private ReimbursementDataSource reimbursementDataSource;
    private CurrencyModel currencyModel;
    /**
     * Stays null when the chef has no payment_method, and getReimbursementName treats that as an
     * empty name.
     */
    private List<ReimbursementModel> reimbursementList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // userInfo is needed by every later step, including the lookups below and the action
            // bar title.
            userInfo = getArguments().getParcelable("userInfoModel");
        }
        currencyDataSource = new CurrencyDataSource(getActivity());
        reimbursementDataSource = new ReimbursementDataSource(getActivity());
        currencyModel = currencyDataSource.getCurrencyById(userInfo.getCurrency_id());
        // The payment_method string is passed as it stands to the reimbursement lookup; an empty
        // value skips the query.
        if (!userInfo.getPayment_method().isEmpty())
            reimbursementList = reimbursementDataSource.getReimbursementListById(userInfo.getPayment_method());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chef_profile_detail, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.Log(Log.INFO, "ChefDetailProfile", "onResume");
        initActionBar();
    }

    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();

        //init actionbar
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.CHEF_DETAIL, userInfo.getName());
        // Binds the back button on each resume, because initActionBar rebuilds the shared action
        // bar for this screen.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();

    }

    private void initViews(View rootView) {
        /*This recyclerView Created with linear layout.*/
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<ChefDetailModel> chefDetailList = getChefDetailItems();
        ChefProfileDetailRecyclerAdapter chefRecyclerAdapter = new ChefProfileDetailRecyclerAdapter(
                getActivity(), chefDetailList, R.layout.list_item_chef_profile_detail);
        recyclerView.setAdapter(chefRecyclerAdapter);
    }

    /**
     * Turns the UserInfo flags into display text and returns the rows in the order the adapter
     * shows them: contact method, delivery, cook-to-request, private chef, currency,
     * reimbursement.
     */
    private List<ChefDetailModel> getChefDetailItems() {
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Offer Delivery: " + userInfo.getIs_offer_delivery());
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Cook to Request: " + userInfo.getIs_make_to_order());
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Private Chef: " + userInfo.getPrivate_chef());
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Offer range: " + userInfo.getOffer_range());
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "delivery days: " + userInfo.getOrder_adv_days());

        String contactMethod = "",
                offer_delivery = "", requestCook = "",
                privateChef, reimbursementName;

        contactMethod = Utils.capFirstLetter(userInfo.getContact_method());

        if (userInfo.getIs_offer_delivery() == Constants.OFFER_ENABLED) {
            // Appending to "" turns the range into text. For example, a range of 10 gives "10".
            offer_delivery += userInfo.getOffer_range();
        } else {
            offer_delivery = getString(R.string.not_provided);
        }

        if (userInfo.getIs_make_to_order() == Constants.ORDER_ENABLED) {
            // When make-to-order is enabled, the advance-days value becomes the row value;
            // otherwise "not provided" is shown.
            requestCook += userInfo.getOrder_adv_days();
        } else {
            requestCook = getString(R.string.not_provided);
        }

        if (userInfo.getPrivate_chef() == Constants.PRIVATE_CHEF_ENABLED) {
            privateChef = getString(R.string.yes);
        } else {
            privateChef = getString(R.string.no);
        }
        // An empty join result means no methods were found, so the "none" string is shown instead.
        reimbursementName = getReimbursementName();

        if (reimbursementName.isEmpty()) {
            reimbursementName = getString(R.string.none);
        }

        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Reimbursement: " + reimbursementName);
        Utils.Log(Log.INFO, "ChachiHomeMadeFood", "Currency: " + currencyModel.getShortCode());

        List<ChefDetailModel> chefDetailList = new ArrayList<>();
        chefDetailList.add(new ChefDetailModel(getString(R.string.contact_method), contactMethod));
        // The label adds the unit in brackets, passed through Utils.capFirstLetter, with "s"
        // appended, so the value reads as a count of that unit.
        chefDetailList.add(new ChefDetailModel(getString(R.string.offer_delivery) + " ("
                + Utils.capFirstLetter(userInfo.getOffer_range_unit()) + "s)", offer_delivery));
        chefDetailList.add(new ChefDetailModel(getString(R.string.cook_to_request) + " ("
                + Utils.capFirstLetter(userInfo.getOrder_adv_days_unit()) + "s)", requestCook));
        chefDetailList.add(new ChefDetailModel(getString(R.string.private_chef), privateChef));
        // currencyModel comes from the lookup in onCreate by the chef's currency_id.
        chefDetailList.add(new ChefDetailModel(getString(R.string.currency_text), currencyModel.getShortCode()));
        chefDetailList.add(new ChefDetailModel(getString(R.string.reimbursement_method_text), reimbursementName));

        return chefDetailList;
    }

    /**
     * Joins the names of all looked-up methods with a bare comma: "Cash" and "Card" give
     * "Cash,Card". A null or empty list gives "".
     */
    private String getReimbursementName() {
        String reimbursementNames = "";
        if (reimbursementList != null && !reimbursementList.isEmpty()) {
            for (ReimbursementModel item : reimbursementList) {
                if (reimbursementNames.isEmpty())
                    reimbursementNames = item.getName();
                else
                    reimbursementNames += "," + item.getName();
            }
        }

        return reimbursementNames;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isMultiClicked(getActivity()))
            switch (view.getId()) {
                case R.id.actionbar_back_btn:
                    FragmentUtils.removeFragment(getActivity(), ChefProfileDetailFragment.this);
                    break;
            }
    }
}
