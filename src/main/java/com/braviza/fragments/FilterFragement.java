/*
 * Lets the user pick categories and specifics in multi-choice dialogs and choose a near or all
 * search scope, then passes the choice to a callback and closes itself. onCreate loads both item
 * lists from the local data sources and starts with empty selections, onCreateView wires the
 * views, and onResume sets the filter action bar on the hosting DashboardActivity. Each dialog
 * edits a copy of the committed ids and commits it only on OK, updating the label text and the
 * visibility of a companion values view. searchNow reads that visibility to decide whether to send
 * ids, builds a FilterModel and calls the handler.
 */
package com.braviza.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.callbacks.FilterRequestHandler;
import com.braviza.database.CategoryDataSource;
import com.braviza.database.SpecificDataSource;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.FilterModel;
import com.braviza.models.SpecificsItemModel;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for getting categories,specifics and type from the user
 *
 */
public class FilterFragement extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private int changed_category = -1;
    private int selected_category = -1;
    private DashboardActivity baseActivity;
    private TextView textView_category;
    private TextView textView_category_values;
    private TextView textView_type;
    private TextView textView_type_values;
    private List<SpecificsItemModel> specificsItemList;
    /**
     * Specifics ids committed by the OK button of the specifics dialog, in the order they were
     * checked; the whole list is replaced on each OK.
     */
    private List<Integer> selectedSpecificItemsTypes;
    /**
     * Category ids committed by the OK button of the category dialog, in the order they were
     * checked; the whole list is replaced on each OK.
     */
    private List<Integer> selectedtCategoryItemsTypes;
    private int[] category_id_arrays;
    private String[] category_name_arrays;
    private List<CategoryItemModel> categoryItemList;
    private FilterRequestHandler filterRequestHandler;
    /**
     * Scope sent with the filter; stays "all" unless onCheckedChanged sees the near radio button.
     */
    private String searchType = "all";
    private ChachiApplication chachiApplication;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both item lists are loaded here, before any view exists, so the dialogs can be built as
        // soon as a label is tapped.
        super.onCreate(savedInstanceState);
        addCategoryItemsTypes();
        addSpecificItemsTypes();
        selectedSpecificItemsTypes = new ArrayList<>();
        selectedtCategoryItemsTypes = new ArrayList<>();
        // The cast requires the app's Application class to be ChachiApplication.
        chachiApplication = (ChachiApplication) getActivity().getApplicationContext();
    }

    /**
     * @param filterRequestHandler - handle filter data after selection is done
     */
    public void setCallback(FilterRequestHandler filterRequestHandler) {
        this.filterRequestHandler = filterRequestHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_filter, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen restores the filter action bar and
        // re-binds its back button to this fragment.
        super.onResume();
        initActionBar();
    }

    /**
     * for setting up filter actionbar
     */
    private void initActionBar() {
        baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.FILTER, R.string.actionbar_title_filter);
        // The back button goes to onClick, whose actionbar_back_btn case removes the fragment
        // without calling the filter handler.
        baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener(this);
        baseActivity.expandToolbar();
    }

    /**  finding id of view
     * @param rootView
     */
    private void initViews(View rootView) {
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        TextView txtview_sort_Search_result = (TextView) rootView.findViewById(R.id.txtview_sort_Search_result);
        TextView textView_search_now_btn = (TextView) rootView.findViewById(R.id.textView_search_now_btn);
        textView_category = (TextView) rootView.findViewById(R.id.textView_category);
        textView_category_values = (TextView) rootView.findViewById(R.id.textView_category_values);
        textView_type = (TextView) rootView.findViewById(R.id.textView_type);
        textView_type_values = (TextView) rootView.findViewById(R.id.textView_type_values);
        RadioButton radioNear = (RadioButton) rootView.findViewById(R.id.radioNear);
        RadioButton radioAll = (RadioButton) rootView.findViewById(R.id.radioAll);
        RelativeLayout layout_category = (RelativeLayout) rootView.findViewById(R.id.layout_category);
        RelativeLayout layout_type = (RelativeLayout) rootView.findViewById(R.id.layout_type);
        textView_category.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_category_values.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_type.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_type_values.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        txtview_sort_Search_result.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        textView_search_now_btn.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_BOLD));
        radioNear.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        radioAll.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        // Both values views start hidden; their visibility later acts as the flag getCategoryIds
        // and getSpecificIds use to decide whether a selection exists.
        textView_category_values.setVisibility(View.GONE);
        textView_type_values.setVisibility(View.GONE);
        textView_category.setOnClickListener(this);
        textView_type.setOnClickListener(this);
        textView_search_now_btn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * adding all specifics types
     */
    private void addSpecificItemsTypes() {
        SpecificDataSource mSpecificDataSource = new SpecificDataSource(getActivity());
        specificsItemList = new ArrayList<>();
        // The list from the data source replaces the empty one created above; its order fixes the
        // row positions shown in the specifics dialog.
        specificsItemList = mSpecificDataSource.getSpecificList();
    }

    /**
     * adding category types
     */
    private void addCategoryItemsTypes() {
        CategoryDataSource categoryDataSource = new CategoryDataSource(getActivity());
        categoryItemList = new ArrayList<>();
        // The list from the data source replaces the empty one created above; its order fixes the
        // row positions shown in the category dialog.
        categoryItemList = categoryDataSource.getCategoryList();
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isMultiClicked reports as repeated are ignored entirely.
        if (!Utils.isMultiClicked(getActivity())) {
            switch (v.getId()) {
                case R.id.textView_type:
                    selectSpecifics();
                    break;
                case R.id.textView_category:
                    selectCategory();
                    break;
                case R.id.actionbar_back_btn:
                    FragmentUtils.removeFragment(getActivity(), this);
                    break;
                case R.id.textView_search_now_btn:
                    searchNow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * select category list
     */
    private void selectCategory() {
        // items and checkedItemsCategories are parallel to categoryItemList, so a dialog row index
        // maps straight back to a category; the click listener relies on this.
        final ArrayList<String> categoryStringList = new ArrayList<>();
        // The dialog edits a copy, so Cancel or dismissing the dialog leaves the committed
        // selection untouched.
        final ArrayList<Integer> tempSelectedItemsCategories = new ArrayList<>(selectedtCategoryItemsTypes);
        boolean[] checkedItemsCategories = new boolean[categoryItemList.size()]; // this will checked the items when user open the dialog
        for (int i = 0; i < categoryItemList.size(); i++) {
            // Rows whose id is already committed open pre-checked; for example committed ids [3]
            // with list ids 1, 3, 5 give checked flags false, true, false.
            if (tempSelectedItemsCategories.contains(categoryItemList.get(i).getCategory_id())) {
                checkedItemsCategories[i] = true;
            } else {
                checkedItemsCategories[i] = false;
            }
            categoryStringList.add(categoryItemList.get(i).getCategory_name());
        }
        CharSequence[] items = categoryStringList.toArray(new CharSequence[categoryStringList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.categories));
        builder.setMultiChoiceItems(items, checkedItemsCategories,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected,
                                        boolean isChecked) {
                        if (isChecked) {
                            tempSelectedItemsCategories.add(Integer.valueOf(categoryItemList.get(indexSelected).getCategory_id()));
                        } else if (tempSelectedItemsCategories.contains(categoryItemList.get(indexSelected).getCategory_id())) {
                            // Integer.valueOf makes this call remove(Object), removing the id
                            // value; a plain int would call remove(int) and drop whatever sits at
                            // that position.
                            tempSelectedItemsCategories.remove(Integer.valueOf(categoryItemList.get(indexSelected).getCategory_id()));
                        }
                    }
                }).setPositiveButton(getActivity().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The temp list itself becomes the committed one, and later dialogs start
                        // from a copy of it.
                        selectedtCategoryItemsTypes = tempSelectedItemsCategories;
                        String selected_categories_string = "";
                        // Names are joined in list order, not click order, each followed by a
                        // comma.
                        for (int i = 0; i < categoryItemList.size(); i++) {
                            if (selectedtCategoryItemsTypes.contains(categoryItemList.get(i).getCategory_id())) {
                                selected_categories_string = selected_categories_string + categoryItemList.get(i).getCategory_name() + ",";
                            }
                        }
                        // An empty string means nothing is selected, so the values view is hidden
                        // and getCategoryIds will return an empty string.
                        if (selected_categories_string.equals("")) {
                            textView_category_values.setVisibility(View.GONE);
                            textView_category.setVisibility(View.VISIBLE);
                            textView_category.setText(getActivity().getResources().getString(R.string.select_categories));
                        } else {
                            textView_category_values.setVisibility(View.VISIBLE);
                            textView_category.setVisibility(View.VISIBLE);
                            // Drops the trailing comma; for example "Food,Bar," becomes
                            // "Food,Bar".
                            textView_category.setText(selected_categories_string.substring(0, selected_categories_string.length() - 1));
                        }
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    // Cancel does nothing, so the temporary copy is discarded.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**select specifics list
     */
    private void selectSpecifics() {
        // Same flow as selectCategory, applied to specificsItemList, selectedSpecificItemsTypes
        // and the type label views.
        ArrayList<String> specificsStringList = new ArrayList<>();
        // The dialog edits a copy, so Cancel leaves the committed specifics untouched.
        final ArrayList<Integer> tempSeletedItemsSpecifics = new ArrayList<>(selectedSpecificItemsTypes);
        boolean[] checkedItemsSpecifics = new boolean[specificsItemList.size()]; // this will checked the items when user open the dialog
        for (int i = 0; i < specificsItemList.size(); i++) {
            if (tempSeletedItemsSpecifics.contains(specificsItemList.get(i).getSpecifics_id())) {
                checkedItemsSpecifics[i] = true;
            } else {
                checkedItemsSpecifics[i] = false;
            }
            specificsStringList.add(specificsItemList.get(i).getSpecifics_name());
        }
        CharSequence[] items = specificsStringList.toArray(new CharSequence[specificsStringList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.specifics));
        builder.setMultiChoiceItems(items, checkedItemsSpecifics,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexSelected,
                                        boolean isChecked) {
                        if (isChecked) {
                            tempSeletedItemsSpecifics.add(Integer.valueOf(specificsItemList.get(indexSelected).getSpecifics_id()));
                        } else if (tempSeletedItemsSpecifics.contains(specificsItemList.get(indexSelected).getSpecifics_id())) {
                            // Integer.valueOf makes this call remove(Object), removing the id
                            // value rather than the element at that position.
                            tempSeletedItemsSpecifics.remove(Integer.valueOf(specificsItemList.get(indexSelected).getSpecifics_id()));
                        }
                    }
                }).setPositiveButton(getActivity().getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The temp list becomes the committed one, and the label is rebuilt from
                        // it in list order.
                        selectedSpecificItemsTypes = tempSeletedItemsSpecifics;
                        String selected_specifics_string = "";
                        for (int i = 0; i < specificsItemList.size(); i++) {
                            if (selectedSpecificItemsTypes.contains(specificsItemList.get(i).getSpecifics_id())) {
                                selected_specifics_string = selected_specifics_string + specificsItemList.get(i).getSpecifics_name() + ",";
                            }
                        }
                        // Nothing selected: hide the values view so getSpecificIds returns an
                        // empty string and show the prompt text again.
                        if (selected_specifics_string.equals("")) {
                            textView_type_values.setVisibility(View.GONE);
                            textView_type.setVisibility(View.VISIBLE);
                            textView_type.setText(getActivity().getResources().getString(R.string.select_specifics));
                        } else {
                            textView_type_values.setVisibility(View.VISIBLE);
                            textView_type.setVisibility(View.VISIBLE);
                            // Drops the trailing comma left by the loop above.
                            textView_type.setText(selected_specifics_string.substring(0, selected_specifics_string.length() - 1));
                        }
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids change searchType; any other id leaves the current value.
        switch (checkedId) {
            case R.id.radioNear:
                searchType = "near";
                break;
            case R.id.radioAll:
                searchType = "all";
                break;
            default:
                break;
        }
    }

    /**
     * @return Specifics Ids
     */
    private String getSpecificIds() {
        // Returns the committed specifics ids joined with commas in selection order, for example
        // [4, 2] gives "4,2"; returns an empty string when the values view is hidden, meaning
        // nothing was committed.
        String specifics_ids = "";
        if (textView_type_values.getVisibility() == View.VISIBLE) {
            List<String> idStrings = new ArrayList<String>(selectedSpecificItemsTypes.size());
            for (Integer id : selectedSpecificItemsTypes) {
                idStrings.add(String.valueOf(id));
            }
            specifics_ids = TextUtils.join(",", idStrings);
        }
        return specifics_ids;
    }

    /**
     * @return Category Ids
     */
    private String getCategoryIds() {
        // Returns the committed category ids joined with commas in selection order, for example
        // [3, 7] gives "3,7"; returns an empty string when the values view is hidden.
        String category_ids = "";
        if (textView_category_values.getVisibility() == View.VISIBLE) {
            List<String> idStrings = new ArrayList<String>(selectedtCategoryItemsTypes.size());
            for (Integer id : selectedtCategoryItemsTypes) {
                idStrings.add(String.valueOf(id));
            }
            category_ids = TextUtils.join(",", idStrings);
        }
        return category_ids;
    }

    /**
     * search with the applied filter
     */
    private void searchNow() {
        // Empty id strings are passed as they are, so the handler receives "" for a group with no
        // selection.
        String specifics_ids = getSpecificIds();
        String category_ids = getCategoryIds();
        FilterModel filterModel = new FilterModel();
        filterModel.setSelectedCategoryIds(category_ids);
        filterModel.setSelectedSpecificsIds(specifics_ids);
        filterModel.setSearchType(searchType);
        filterRequestHandler.onSelectFilter(filterModel);
        // The fragment is removed only after the handler has received the model.
        FragmentUtils.removeFragment(getActivity(), this);
    }
}
