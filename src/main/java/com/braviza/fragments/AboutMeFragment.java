/*
 * Lists a user's about-me text and then the names of the categories that user likes to cook, using
 * a UserInfo passed in the arguments under "userInfo". onCreate loads all categories from the
 * local database and then builds the item list. onCreateView hands that list to the adapter, with
 * a heading that depends on whether the profile belongs to the logged-in user. The empty view
 * replaces the list when the only item is a blank about-me text.
 */
package com.braviza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.adapters.AboutMeRecyclerAdapter;
import com.braviza.database.CategoryDataSource;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.DishesILikeToCookItemModel;
import com.braviza.models.UserInfo;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FunctionUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AboutMeFragment extends Fragment {

    /**
     * Compared in initViews with the shown profile's user id to choose the heading text.
     */
    private long login_user_id = 0;
    private List<DishesILikeToCookItemModel> dishesILikeToCookItemModelList;
    private List<CategoryItemModel> categoryItemList;
    private UserInfo userInfo;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private AboutMeRecyclerAdapter adapter;
    private boolean isActionbar;
    private ChachiApplication chachiApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login_user_id = FunctionUtils.getLogInUserId(getActivity());
        dishesILikeToCookItemModelList = new ArrayList<>();
        // Must run before addItems, which matches the user's selected ids against
        // categoryItemList.
        addCategoryItemsTypes();
        Bundle bundle = getArguments();
        if(bundle != null){
            userInfo = getArguments().getParcelable("userInfo");
        }
        // Runs after the arguments are read because every item comes from userInfo.
        addItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_me, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActionbar) {
            initActionBar();
        }
    }

    private void initActionBar() {
        DashboardActivity baseActivity = (DashboardActivity) getActivity();
        baseActivity.initActionBar(Constants.ACTION_BAR_TYPE.LIKED_DISHES, R.string.actionbar_title_reviewed_dishes);
        baseActivity.expandToolbar();
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        emptyView.setTypeface(FontUtils.setFontFace(getActivity(), FontUtils.OPENSANS_REGULAR));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        String about_me_txt = getString(R.string.about_me_txt);
        // Another user's profile gets the about_txt string in upper case; the user's own profile
        // gets about_me_txt.
        if(login_user_id != userInfo.getUser_id()){
            about_me_txt = getString(R.string.about_txt).toUpperCase();

        }
        adapter = new AboutMeRecyclerAdapter(getActivity(), dishesILikeToCookItemModelList,
                R.layout.list_item_dishes_i_like_to_cook, about_me_txt);
        recyclerView.setAdapter(adapter);
        handleEmptyView();
    }

    private void addItems() {
        if (userInfo != null) {
            // Type 2: the about-me text item
            dishesILikeToCookItemModelList.add(new DishesILikeToCookItemModel(userInfo.getAbout_me().trim(),
                    Constants.TYPE_HEADER));
        }
        // Categories are added only when like_cook equals 1; any other value leaves just the
        // about-me item.
        if (userInfo != null && userInfo.getLike_cook() == 1) {
            String cat_ids = userInfo.getCategory_id().trim();
            // The ids are trimmed first, so an empty or whitespace-only string adds no categories.
            if (cat_ids != null && cat_ids.length() > 0) {
                String[] catIds = cat_ids.split(",");
                List<Integer> selectedtCategoryItemsTypes = new ArrayList<Integer>();
                for (int i = 0; i < catIds.length; i++) {
                    // "3,7" becomes [3, 7]. A piece that is not an integer makes Integer.valueOf
                    // throw NumberFormatException.
                    selectedtCategoryItemsTypes.add(Integer.valueOf(catIds[i]));
                }
                if (selectedtCategoryItemsTypes.size() > 0) {
                    // Walks the stored categories rather than the selected ids, so names appear in
                    // database order and an id listed twice still adds its category once. With ids
                    // "7,3" and categories stored as 3 then 7, category 3's name comes first.
                    for (int i = 0; i < categoryItemList.size(); i++) {
                        if (selectedtCategoryItemsTypes.contains(categoryItemList.get(i).getCategory_id())) {
                            String category = categoryItemList.get(i).getCategory_name();
                            // Type 1: a category the user likes to cook
                            dishesILikeToCookItemModelList.add(new DishesILikeToCookItemModel(category,
                                    Constants.TYPE_ITEM));
                        }

                    }
                }

            }
        }
    }

    /**
     * If the only item in the list is an empty about-me text then show empty view
     */
    private void handleEmptyView() {
        // Needs exactly one item, the header, with a blank title. A list with categories, or an
        // empty list when userInfo was null, keeps the recycler view visible.
        if (dishesILikeToCookItemModelList.size() == 1 && dishesILikeToCookItemModelList.get(0).getDish_title().trim().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void addCategoryItemsTypes() {
        CategoryDataSource categoryDataSource = new CategoryDataSource(getActivity());
        categoryItemList = new ArrayList<>();
        categoryItemList = categoryDataSource.getCategoryList();

    }
}
