/*
 * Screen for creating a dish post or editing one passed in as the "dishPostItem" argument.
 * Categories and specifics are read from local data sources into lookup arrays and a list. The
 * user fills in up to three image slots, one category, several specifics and a preparation time
 * through dialogs. Tapping post validates the form and sends a multipart POST to the add or edit
 * endpoint. On success the fragment stores the returned dish locally, broadcasts it and removes
 * itself. The shared REQUEST_CODE_DISH_UPLOAD field links a tapped image slot to the later picker
 * result, so it must be set before the picker dialog opens.
 */
package com.braviza.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.ChachiApplication;
import com.braviza.DashboardActivity;
import com.braviza.R;
import com.braviza.database.CategoryDataSource;
import com.braviza.database.CurrencyDataSource;
import com.braviza.database.SpecificDataSource;
import com.braviza.dialogs.ChachiProgressDialog;
import com.braviza.httpclients.HttpRequestHandler;
import com.braviza.httpclients.IResponseHandler;
import com.braviza.models.Category;
import com.braviza.models.CategoryItemModel;
import com.braviza.models.CurrencyModel;
import com.braviza.models.DishModel;
import com.braviza.models.GeneralResponseData;
import com.braviza.models.SpecificsItemModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.parser.JsonParser;
import com.braviza.utils.Constants;
import com.braviza.utils.FontUtils;
import com.braviza.utils.FragmentUtils;
import com.braviza.utils.ImagePicker;
import com.braviza.utils.ImageUtil;
import com.braviza.utils.MyToast;
import com.braviza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddPostFragment extends Fragment implements View.OnClickListener, IResponseHandler< GeneralResponseData > {

	private int GalleryPictureRequestCode;

	/**
	 * Built in initViews with this fragment as its second argument; camera and gallery results
	 * come back through onActivityResult, which hands them to this picker.
	 */
	private ImagePicker imagePicker;

	/**
	 * Image slots 1 to 3. sendPostRequest uploads a slot only when its tag reads "1", so a slot
	 * that only shows a server thumbnail is not re-sent.
	 */
	private ImageView imageView_dish1, imageView_dish2, imageView_dish3;

	private EditText editText_name_of_dish, editText_description;

	/**
	 * category_name_arrays and category_id_arrays are parallel: index i of each describes the same
	 * category, in the order the data source returned them.
	 */
	private String[] category_name_arrays, lead_time_arrays;

	private int[] category_id_arrays;

	private TextView textView_category, textView_category_values,
			textView_type, textView_type_values;

	/**
	 * Which image slot the current pick is for; onClick sets it to one of the REQUEST_CODE_DISH
	 * constants, and onActivityResult and setBitmap read it to choose the target view and path
	 * index.
	 */
	private int REQUEST_CODE_DISH_UPLOAD = 0;

	/**
	 * -1 means no category. changed_category tracks the radio choice while the dialog is open;
	 * only the OK button copies it into selected_category, which indexes both category arrays.
	 */
	private int changed_category = -1, selected_category = -1;
	
	private CurrencyModel userCurrencyModel;

	/**
	 * Chosen specifics ids. selectSpecifics replaces the whole list on OK, and sendPostRequest
	 * joins it into a comma-separated string.
	 */
	private List< Integer > seletedItemsTypes;

	/**
	 * Local file path per slot, filled by the picker at the index passed to it (0, 1 or 2) and
	 * resized at send time.
	 */
	private String dish_images_path_array[] = new String[ 3 ];
	/**
	 * Per-slot temporary file names, used both by the gallery picker and when building the resized
	 * upload file.
	 */
	private String dish_tem_names_array[] = { "image1", "image2", "image3" };

	private DashboardActivity baseActivity;

	/**
	 * Non-null means edit mode: it pre-fills the form and switches the title, button text, request
	 * code and endpoint.
	 */
	private TimelineItemModel dishPostItem;

	private ChachiApplication chachiApplication;

	private List< SpecificsItemModel > specificsItemList;

	private ChachiProgressDialog pd;

	private String selectedSpecificIds = "";

	private TextView textView_prep_time_label, textView_prep_time;

	/**
	 * Defaults sent with every post; lead_no goes out as is and lead_unit_index selects an entry
	 * of lead_time_arrays. Only edit mode changes them.
	 */
	private int lead_no = 1, lead_unit_index = 0;

	/**
	 * Reads the post to edit, if any, and loads data that initViews needs. seletedItemsTypes must
	 * exist here because initViews adds the edited post's specifics ids to it in onCreateView.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if ( getArguments() != null && getArguments().getParcelable( "dishPostItem" ) != null ) {
			dishPostItem = getArguments().getParcelable( "dishPostItem" );
		}
		
		lead_time_arrays = getResources().getStringArray( R.array.lead_time_arrays );
		addItemsTypes();
		seletedItemsTypes = new ArrayList< Integer >();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// Inflating through a themed context makes the layout's widgets use EditProfileTheme
		// whatever the hosting activity's theme is.
		Context contextThemeWrapper = new ContextThemeWrapper( getActivity(), R.style.EditProfileTheme );
		View rootView = inflater.cloneInContext( contextThemeWrapper ).inflate( R.layout.fragment_add_post, container, false );

		initViews( rootView );
		return rootView;
	}

	/**
	 * The action bar is re-initialised on every resume, so the title and back-button listener are
	 * restored when the screen returns from the camera or gallery.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	private void initActionBar() {
		// Edit mode shows the edit title; otherwise the add-new-post title.
		int titleResId = ( dishPostItem != null ) ? R.string.edit_post_txt : R.string.actionbar_title_add_new_post;
		baseActivity = ( DashboardActivity ) getActivity();
		baseActivity.initActionBar( Constants.ACTION_BAR_TYPE.ADD_POST, titleResId );
		// The back button is routed to onClick, which removes this fragment.
		baseActivity.getChachiHMFActionbar().getActionbar_back_btn().setOnClickListener( this );
		baseActivity.expandToolbar();

	}

	/**
	 * Looks up views, data and listeners, then pre-fills the form in edit mode. Needs the user
	 * info from the application to be set, because the currency lookup reads its currency id.
	 */
	private void initViews( View rootView ) {

		chachiApplication = ( ChachiApplication ) getActivity().getApplication();
		pd = new ChachiProgressDialog( getActivity() );

		imagePicker = new ImagePicker( getActivity(), this );

		CurrencyDataSource currencyDataSource = new CurrencyDataSource( getActivity() );
		userCurrencyModel = currencyDataSource.getCurrencyById( chachiApplication.getUserInfo().getCurrency_id() );

		ArrayList< CategoryItemModel > categoryItemList = new CategoryDataSource( getActivity() ).getCategoryList();

		// If the category list is empty both arrays have length 0, the category dialog shows no
		// items, and isValid blocks posting because selected_category stays -1.
		category_name_arrays = new String[ categoryItemList.size() ];
		category_id_arrays = new int[ categoryItemList.size() ];

		int i = 0;
		for ( i = 0; i < categoryItemList.size(); i++ ) {
			category_name_arrays[ i ] = categoryItemList.get( i ).getCategory_name();
			category_id_arrays[ i ] = categoryItemList.get( i ).getCategory_id();
		}

		imageView_dish1 = ( ImageView ) rootView.findViewById( R.id.imageView_dish1 );
		imageView_dish2 = ( ImageView ) rootView.findViewById( R.id.imageView_dish2 );
		imageView_dish3 = ( ImageView ) rootView.findViewById( R.id.imageView_dish3 );

		editText_name_of_dish = ( EditText ) rootView.findViewById( R.id.editText_name_of_dish );
		editText_description = ( EditText ) rootView.findViewById( R.id.editText_description );

		textView_category = ( TextView ) rootView.findViewById( R.id.textView_category );
		textView_category_values = ( TextView ) rootView.findViewById( R.id.textView_category_values );

		textView_type = ( TextView ) rootView.findViewById( R.id.textView_type );
		textView_type_values = ( TextView ) rootView.findViewById( R.id.textView_type_values );

		TextView textView_post_btn = ( TextView ) rootView.findViewById( R.id.textView_post_btn );

		textView_prep_time_label = ( TextView ) rootView.findViewById( R.id.textView_prep_time_label );
		textView_prep_time = ( TextView ) rootView.findViewById( R.id.textView_prep_time );

		RelativeLayout layout_category = ( RelativeLayout ) rootView.findViewById( R.id.layout_category );
		RelativeLayout layout_type = ( RelativeLayout ) rootView.findViewById( R.id.layout_type );
		RelativeLayout layout_prep_time = ( RelativeLayout ) rootView.findViewById( R.id.layout_prep_time );

		editText_name_of_dish.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		editText_description.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_category.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_category_values.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_type.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_type_values.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_post_btn.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_SEMI_BOLD ) );
		textView_prep_time_label.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		textView_prep_time.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
		
		// The label stays hidden until a time is chosen in the prep-time dialog or loaded in edit
		// mode.
		textView_prep_time_label.setVisibility( View.GONE );
		
		imageView_dish1.setOnClickListener( this );
		imageView_dish2.setOnClickListener( this );
		imageView_dish3.setOnClickListener( this );

		layout_category.setOnClickListener( this );
		layout_type.setOnClickListener( this );
		textView_post_btn.setOnClickListener( this );
		layout_prep_time.setOnClickListener( this );

		if ( dishPostItem != null ) {
			textView_post_btn.setText( R.string.edit_profile_txt_save );
			editText_name_of_dish.setText( dishPostItem.getTitle() );
			editText_description.setText( dishPostItem.getDescription() );

			dishPostItem.getServings();
			
			Category category = dishPostItem.getCategory();
			
			// Finds the array index of the post's category id. If no id matches, selected_category
			// stays -1 and the user must pick one before saving.
			for ( i = 0; i < category_id_arrays.length; i++ ) {
				if ( category.getCategory_id() == category_id_arrays[ i ] ) {
					selected_category = i;
					changed_category = i;
					textView_category.setText( category_name_arrays[ selected_category ] );
					textView_category_values.setVisibility( View.VISIBLE );
					break;
				}
			}
			
			// Ids are comma-separated, e.g. "3,7" becomes [3, 7]. The list supplies the dialog's
			// checked items, and the visible values label lets validation pass.
			String specific_ids = dishPostItem.getSelectedSpecificsIds();
			if ( specific_ids != null && specific_ids.length() > 0 ) {
				String[] specific_ids_arr = specific_ids.split( "," );
				for ( i = 0; i < specific_ids_arr.length; i++ ) {
					seletedItemsTypes.add( Integer.valueOf( specific_ids_arr[ i ] ) );
				}
				textView_type.setText( dishPostItem.getSelectedSpecifics() );
				textView_type_values.setVisibility( View.VISIBLE );
			}
			
			// Thumbnail URLs are comma-separated; the first three fill slots 1 to 3 in order and
			// any further entries fall to the default case.
			if ( dishPostItem.getDish_thumb_images() != null && dishPostItem.getDish_thumb_images().length() > 0 ) {
				String[] dish_thumb_images = dishPostItem.getDish_thumb_images().split( "," );
				for ( i = 0; i < dish_thumb_images.length; i++ ) {
					switch ( i ) {
					case 0:
						ImageUtil.setImageFromServer( getActivity(), dish_thumb_images[ i ], imageView_dish1, R.drawable.image_dish );
						break;
					case 1:
						ImageUtil.setImageFromServer( getActivity(), dish_thumb_images[ i ], imageView_dish2, R.drawable.image_dish );
						break;
					case 2:
						ImageUtil.setImageFromServer( getActivity(), dish_thumb_images[ i ], imageView_dish3, R.drawable.image_dish );
						break;
					default:
						break;
					}
				}
			}
			
			// The local lead_no shadows the field until it is copied into it below. The unit is
			// capitalised so it can be matched against the entries of lead_time_arrays.
			int lead_no = dishPostItem.getLead_no();
			String lead_unit = Utils.capFirstLetter( dishPostItem.getLead_unit() );

			textView_prep_time.setText( dishPostItem.getPrep_time() );
			textView_prep_time_label.setVisibility( View.VISIBLE );
			
			lead_unit_index = Utils.getIndexByValueInArray( lead_unit, lead_time_arrays );
			this.lead_no = lead_no;
			
		}
		else {
			// In add mode the value labels start hidden; isValid reads a hidden specifics label as
			// "no specifics chosen".
			textView_category_values.setVisibility( View.GONE );
			textView_type_values.setVisibility( View.GONE );
		}
	}

	/**
	 * Dispatches taps. Post, specifics and category taps are ignored while Utils.isMultiClicked
	 * reports a repeated click, and posting also requires isValid.
	 */
	@Override
	public void onClick( View view ) {

		switch ( view.getId() ) {
		
		case R.id.textView_post_btn:
			if ( !Utils.isMultiClicked( getActivity() ) && isValid() ) {
				sendPostRequest();
			}
			break;
			
		case R.id.layout_type:
			if ( !Utils.isMultiClicked( getActivity() ) ) {
				selectSpecifics();
			}
			break;
			
		case R.id.layout_category:
			if ( !Utils.isMultiClicked( getActivity() ) ) {
				selectCategory();
			}
			break;
			
		case R.id.actionbar_back_btn:
			FragmentUtils.removeFragment( getActivity(), this );
			break;
			
		case R.id.imageView_dish1:
			// The slot is recorded before the picker dialog opens so the later activity result
			// lands in the right view and path index.
			REQUEST_CODE_DISH_UPLOAD = Constants.REQUEST_CODE_DISH1;
			imagePicker.selectImageOptionDialog();
			break;
			
		case R.id.imageView_dish2:
			REQUEST_CODE_DISH_UPLOAD = Constants.REQUEST_CODE_DISH2;
			imagePicker.selectImageOptionDialog();
			break;
			
		case R.id.imageView_dish3:
			REQUEST_CODE_DISH_UPLOAD = Constants.REQUEST_CODE_DISH3;
			imagePicker.selectImageOptionDialog();
			break;
			
		// Builds a preparation-time dialog. Hours run 0 to 12 and minutes 0 to 59, both without
		// wrap and shown with two digits. The view with id numberPicker supplies hours and the one
		// with id dayPicker supplies minutes.
		case R.id.layout_prep_time:
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( getActivity() );
			dialogBuilder.setTitle( getActivity().getString( R.string.prep_time ) );

			View view_timePicker = getActivity().getLayoutInflater().inflate( R.layout.layout_time_picker, null );
			dialogBuilder.setView( view_timePicker );

			final NumberPicker hourPicker = ( NumberPicker ) view_timePicker.findViewById( R.id.numberPicker );
			final NumberPicker minPicker = ( NumberPicker ) view_timePicker.findViewById( R.id.dayPicker );
			TextView textView_hour = ( TextView ) view_timePicker.findViewById( R.id.textView_hour );
			TextView textView_min = ( TextView ) view_timePicker.findViewById( R.id.textView_min );

			textView_hour.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );
			textView_min.setTypeface( FontUtils.setFontFace( getActivity(), FontUtils.OPENSANS_REGULAR ) );

			hourPicker.setMinValue( 0 );
			hourPicker.setMaxValue( 12 );
			hourPicker.setWrapSelectorWheel( false );
			hourPicker.setFormatter( new NumberPicker.Formatter() {
				@Override
				public String format( int i ) {
					return String.format( "%02d", i );
				}
			} );

			minPicker.setMinValue( 0 );
			minPicker.setMaxValue( 59 );
			minPicker.setWrapSelectorWheel( false );
			minPicker.setFormatter( new NumberPicker.Formatter() {
				@Override
				public String format( int i ) {
					return String.format( "%02d", i );
				}
			} );

			dialogBuilder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int id ) {

					Utils.Log( Log.INFO, "ChachiHomeMadeFood", "hour : " + hourPicker.getValue() );
					Utils.Log( Log.INFO, "ChachiHomeMadeFood", "min : " + minPicker.getValue() );

					textView_prep_time_label.setVisibility( View.VISIBLE );
					// Stored as HH:MM:00; for example 1 hour and 5 minutes becomes "01:05:00",
					// which sendPostRequest later reads back from this view as preparation_time.
					textView_prep_time.setText( String.format( "%02d", hourPicker.getValue() ) +
													":" +
													String.format( "%02d", minPicker.getValue() ) +
													":00" );

				}
			} );

			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the form into multipart parameters. Called only after isValid succeeds, which
	 * guarantees selected_category is a valid index into category_id_arrays.
	 */
	private void sendPostRequest() {

		String name_of_dish = editText_name_of_dish.getText().toString().trim();
		String description = editText_description.getText().toString().trim();

		ContentValues postParams = new ContentValues();
		postParams.put( "user_id", chachiApplication.getUserInfo().getUser_id() );
		postParams.put( "title", name_of_dish );
		postParams.put( "description", description );
		postParams.put( "category_id", category_id_arrays[ selected_category ] );

		List< String > idStrings = new ArrayList< >( seletedItemsTypes.size() );
		for ( Integer id : seletedItemsTypes ) {
		    idStrings.add( String.valueOf( id ) );
		}

		// Ids go out in list order, e.g. [3, 7] becomes "3,7"; an empty list gives an empty
		// string.
		String specifics_ids = TextUtils.join( ",", idStrings );
		postParams.put( "specifics_ids", specifics_ids );

		// The upload file is a resized copy written under the slot's temp name. In edit mode the
		// existing image id at the same position is sent too; for example ids "11,12,13" add
		// image_id_1 = 11.
		if ( imageView_dish1 != null && imageView_dish1.getTag().toString().equals( "1" ) ) {

			String file_path_image1 = ImageUtil.getResizeFileName( getActivity(), dish_images_path_array[ 0 ], dish_tem_names_array[ 0 ] );
			
			postParams.put( "image_1", file_path_image1 );
			
			if ( dishPostItem != null && dishPostItem.getDish_image_ids()!= null && dishPostItem.getDish_image_ids().length() > 0 ) {
				String[] images_ids_arr = dishPostItem.getDish_image_ids().split( "," );
				if ( images_ids_arr.length > 0 ) {
					postParams.put( "image_id_1",  images_ids_arr[ 0 ] );
				}
			}
		}
		if ( imageView_dish2 != null && imageView_dish2.getTag().toString().equals( "1" ) ) {

			String file_path_image2 = ImageUtil.getResizeFileName( getActivity(), dish_images_path_array[ 1 ], dish_tem_names_array[ 1 ] );
			postParams.put( "image_2", file_path_image2 );
			
			if ( dishPostItem != null && dishPostItem.getDish_image_ids()!= null && dishPostItem.getDish_image_ids().length() > 0 ) {
				String[] images_ids_arr = dishPostItem.getDish_image_ids().split( "," );
				// A second id must exist before image_id_2 is sent; with ids "11" only image_2
				// goes out.
				if ( images_ids_arr.length > 1 ) {
					postParams.put( "image_id_2",  images_ids_arr[ 1 ] );
				}
				
			}
		}

		if ( imageView_dish3 != null && imageView_dish3.getTag().toString().equals( "1" ) ) {
			String file_path_image3 = ImageUtil.getResizeFileName( getActivity(), dish_images_path_array[ 2 ], dish_tem_names_array[ 2 ] );
			postParams.put( "image_3", file_path_image3 );
			
			if ( dishPostItem != null && dishPostItem.getDish_image_ids()!= null && dishPostItem.getDish_image_ids().length() > 0 ) {
				String[] images_ids_arr = dishPostItem.getDish_image_ids().split( "," );
				// Likewise a third id is needed; shorter id lists send image_3 without an id.
				if ( images_ids_arr.length > 2 ) {
					postParams.put( "image_id_3",  images_ids_arr[ 2 ] );
				}
			}
		}

		int requestCode = Constants.ADD_POST_REQUEST_CODE;
		String serverMethod = Constants.HTTP_ADD_POST;
		
		// Edit mode adds the dish id and switches to the edit request code and endpoint; onSuccess
		// uses that request code to choose which broadcast to send.
		if ( dishPostItem != null ) {
			postParams.put( "dish_id", dishPostItem.getDish_id() );
			requestCode = Constants.EDIT_POST_REQUEST_CODE;
			serverMethod = Constants.HTTP_EDIT_POST;
		}
		
		// The lead unit goes out in lower case, taken from the entry at lead_unit_index.
		postParams.put( "lead_unit", lead_time_arrays[ lead_unit_index ].toLowerCase() );
		postParams.put( "lead_no", lead_no );
		postParams.put( "preparation_time", textView_prep_time.getText().toString().trim() );

		Utils.Log( Log.INFO, "ChachiHomeMadeFood", "lead_no : " + lead_no );
		Utils.Log( Log.INFO, "ChachiHomeMadeFood", "lead_unit_index : " + lead_unit_index );
		Utils.Log( Log.INFO, "ChachiHomeMadeFood", "lead_unit : " + lead_time_arrays[ lead_unit_index ].toLowerCase() );
		
		sendRequest( postParams, requestCode, serverMethod );
	}

	/**
	 * Sends a multipart POST to the base URL plus serverMethod, with this fragment as the
	 * callback, so the result arrives in onSuccess or onFailure with requestCode.
	 */
	private void sendRequest( ContentValues postParams, int requestCode, String serverMethod ) {
		HttpRequestHandler request = new HttpRequestHandler( getActivity(), requestCode, Constants.POST_REQUEST );
		request.setCallback( this );
		request.setIsMultiPart( true );
		request.setBodyParams( postParams );
		request.sendRequest( Constants.HTTP_BASE_URL + serverMethod );
	}

	/**
	 * Converts the selected specifics list to an int[] object
	 * 
	 * @return int[]
	 */
	public int[] convertIntegers() {
		int[] ret = new int[ seletedItemsTypes.size() ];
		for ( int i = 0; i < ret.length; i++ ) {

			ret[ i ] = seletedItemsTypes.get( i ).intValue();
		}
		return ret;
	}

	
	/**
	 * Loads every specific from the local data source; selectSpecifics lists them in this order
	 * and maps dialog positions back to ids through it.
	 */
	private void addItemsTypes() {
		SpecificDataSource specificDataSource = new SpecificDataSource( getActivity() );
		specificsItemList = new ArrayList< SpecificsItemModel >();
		
		specificsItemList = specificDataSource.getSpecificList();
	}

	/**
	 * Single-choice dialog pre-checked at selected_category, with nothing checked when it is -1.
	 * Taps only set changed_category; OK commits it and shows the name.
	 */
	private void selectCategory() {

		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( getActivity().getResources().getString( R.string.categories ) );
		builder.setSingleChoiceItems( category_name_arrays, selected_category, new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				changed_category = which;
			}
		} );

		builder.setPositiveButton( getActivity().getResources().getString( R.string.ok ), new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int id ) {

				// Guards the case where OK is pressed in add mode without any tap, leaving
				// changed_category at -1.
				if ( changed_category >= 0 ) {

					selected_category = changed_category;

					textView_category_values.setVisibility( View.VISIBLE );
					textView_category.setVisibility( View.VISIBLE );
					textView_category.setText( category_name_arrays[ selected_category ] );
				}
			}
		} );

		builder.setNegativeButton( getActivity().getResources().getString( R.string.cancel ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int id ) {

			}
		} );

		Dialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Multi-choice dialog over all specifics. It edits a copy of the selection, so Cancel discards
	 * changes and only OK replaces seletedItemsTypes.
	 */
	private void selectSpecifics() {
		
		ArrayList< String > specificsStringList = new ArrayList< String >();
		final ArrayList< Integer > tempSeletedItemsSpecifics = new ArrayList< Integer >( seletedItemsTypes );

		// Item i is checked when its id is already in the selection, so the dialog reopens showing
		// the current choice.
		boolean[] checkedItemsSpecifics = new boolean[ specificsItemList.size() ];
		for ( int i = 0; i < specificsItemList.size(); i++ ) {
			if ( tempSeletedItemsSpecifics.contains( specificsItemList.get( i ).getSpecifics_id() ) ) {
				checkedItemsSpecifics[ i ] = true;
			}
			else {
				checkedItemsSpecifics[ i ] = false;
			}
			specificsStringList.add( specificsItemList.get( i ).getSpecifics_name() );
		}

		CharSequence[] items = specificsStringList.toArray( new CharSequence[ specificsStringList.size() ] );

		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( getActivity().getResources().getString( R.string.specifics ) );

		builder.setMultiChoiceItems( items, checkedItemsSpecifics, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int indexSelected, boolean isChecked ) {
				if ( isChecked ) {
					tempSeletedItemsSpecifics.add( specificsItemList.get( indexSelected ).getSpecifics_id() );
				}
				else if ( tempSeletedItemsSpecifics.contains( specificsItemList.get( indexSelected ).getSpecifics_id() ) ) {
					// Integer.valueOf makes this call remove(Object), removing the id by value; a
					// plain int would call remove(int) and drop the element at that position
					// instead.
					tempSeletedItemsSpecifics.remove( Integer.valueOf( specificsItemList.get( indexSelected ).getSpecifics_id() ) );
				}
			}
		} ).setPositiveButton( getActivity().getResources().getString( R.string.ok ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int id ) {

				seletedItemsTypes = tempSeletedItemsSpecifics;

				String selected_specifics_string = "";

				// Names are joined in data-source order with a trailing comma that is cut off
				// below, e.g. "A,B," becomes "A,B".
				for ( int i = 0; i < specificsItemList.size(); i++ ) {
					if ( seletedItemsTypes.contains( specificsItemList.get( i ).getSpecifics_id() ) ) {
						selected_specifics_string += specificsItemList.get( i ).getSpecifics_name() + ",";
					}
				}

				// An empty selection hides the values label, which makes isValid reject the post
				// until specifics are chosen again.
				if ( selected_specifics_string.equals( "" ) ) {
					textView_type_values.setVisibility( View.GONE );
					textView_type.setVisibility( View.VISIBLE );
					textView_type.setText( getActivity().getResources().getString( R.string.select_specifics ) );
				}
				else {
					textView_type_values.setVisibility( View.VISIBLE );
					textView_type.setVisibility( View.VISIBLE );
					textView_type.setText( selected_specifics_string.substring( 0, selected_specifics_string.length() - 1 ) );
				}
			}
		} ).setNegativeButton( getActivity().getResources().getString( R.string.cancel ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int id ) {

			}
		} );

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Handles only successful picker results. REQUEST_CODE_DISH_UPLOAD, set when the slot was
	 * tapped, chooses the target view and path index; if it matches no slot nothing happens.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		if ( resultCode == Activity.RESULT_OK ) {

			switch ( requestCode ) {

			// camera capture
			case ImagePicker.REQUEST_CODE_TAKE_PHOTO:

				switch ( REQUEST_CODE_DISH_UPLOAD ) {
				case Constants.REQUEST_CODE_DISH1:
					imagePicker.selectPhoto( imageView_dish1, null, data, dish_images_path_array, 0 );
					break;
				case Constants.REQUEST_CODE_DISH2:
					imagePicker.selectPhoto( imageView_dish2, null, data, dish_images_path_array, 1 );
					break;
				case Constants.REQUEST_CODE_DISH3:
					imagePicker.selectPhoto( imageView_dish3, null, data, dish_images_path_array, 2 );
					break;

				default:
					break;
				}
				break;

			// gallery pick
			case ImagePicker.REQUEST_CODE_SELECT_PHOTO:
				switch ( REQUEST_CODE_DISH_UPLOAD ) {
				case Constants.REQUEST_CODE_DISH1:
					// The gallery path needs the slot's temp file name set on the picker before
					// the photo is processed.
					imagePicker.setSelected_img_name( dish_tem_names_array[ 0 ] );
					imagePicker.selectPhotoFromGallery( imageView_dish1, null, data, dish_images_path_array, 0 );
					break;
				case Constants.REQUEST_CODE_DISH2:
					imagePicker.setSelected_img_name( dish_tem_names_array[ 1 ] );
					imagePicker.selectPhotoFromGallery( imageView_dish2, null, data, dish_images_path_array, 1 );
					break;
				case Constants.REQUEST_CODE_DISH3:
					imagePicker.setSelected_img_name( dish_tem_names_array[ 2 ] );
					imagePicker.selectPhotoFromGallery( imageView_dish3, null, data, dish_images_path_array, 2 );
					break;

				default:
					break;
				}

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Checks run in order and only the first failure shows a toast: dish name, then category, then
	 * specifics. Specifics are judged by whether their values label is visible, not by the list
	 * itself.
	 */
	private boolean isValid() {

		boolean valid = false;

		String name_of_dish = editText_name_of_dish.getText().toString().trim();

		if ( name_of_dish.length() == 0 ) {
			MyToast.showToast( getActivity(), R.string.dish_name_required, Toast.LENGTH_SHORT );
		}
		else if ( selected_category == -1 ) {
			MyToast.showToast( getActivity(), R.string.category_required, Toast.LENGTH_SHORT );
		}
		else if ( textView_type_values.getVisibility() == View.GONE ) {
			MyToast.showToast( getActivity(), R.string.specifics_required, Toast.LENGTH_SHORT );
		}
		else {
			valid = true;
		}

		return valid;
	}

	/**
	 * Clears temporary image files, parses the returned dish, saves it through Utils as a user
	 * post and refreshes the stored user info when the response carries it. It then broadcasts the
	 * dish under the add or update action, chosen by request code, and closes the screen.
	 */
	@Override
	public void onSuccess( GeneralResponseData response, int request_code ) {
		
		ImageUtil.removeTempFolderFiles( getActivity() );
		
		DishModel dishModel = JsonParser.getDishModelModel( response.getData() );
		
		TimelineItemModel dishModelDish = dishModel.getDish();
		
		List< TimelineItemModel > timelineList = new ArrayList< TimelineItemModel >();
		timelineList.add( dishModelDish );
		
		Utils.saveDishSpecificsAndImagesInList( timelineList );
		Utils.addUpdateDishPost( getActivity(), timelineList, Constants.TYPE_USER_POST );
		
		if ( dishModelDish.getUserInfo() != null ) {
			chachiApplication.setUserInfo( dishModelDish.getUserInfo() );
		}

		Intent intent;
		if ( request_code == Constants.ADD_POST_REQUEST_CODE ) {
			
			intent = new Intent( "com.chachi.add_post" );
			intent.putExtra( "timelineItemModel", dishModelDish );
			getActivity().sendBroadcast( intent );
			
		}
		else {
			
			intent = new Intent( "com.chachi.update_post" );
			intent.putExtra( "timelineItemModel", dishModelDish );
			getActivity().sendBroadcast( intent );
			
		}
		
		FragmentUtils.removeFragment( getActivity(), this );
	}

	/**
	 * Shows the server's message for a rejected request; the form stays open so the user can
	 * retry.
	 */
	@Override
	public void onFailure( GeneralResponseData response, int request_code ) {
		MyToast.showToast( getActivity(), response.getMessage(), Toast.LENGTH_LONG );
	}

	@Override
	public void onInternetConnectionFailure( int request_code ) {
		
	}

	/**
	 * Applies the picker's current bitmap to the slot chosen by REQUEST_CODE_DISH_UPLOAD. Does
	 * nothing before initViews has created the picker or when no slot is recorded.
	 */
	public void setBitmap() {
		if ( imagePicker != null ) {
			ImageView image = null;
			switch ( REQUEST_CODE_DISH_UPLOAD ) {
			case Constants.REQUEST_CODE_DISH1:
				image = imageView_dish1;
				break;
			case Constants.REQUEST_CODE_DISH2:
				image = imageView_dish2;
				break;
			case Constants.REQUEST_CODE_DISH3:
				image = imageView_dish3;
				break;
			default:
				break;
			}

			if ( image != null ) {
				imagePicker.setBitmap( image, null, dish_images_path_array );
			}
		}
	}

	private void startCrop( Uri imageUri ) {
	}

	/**
	 * Returns the picker built in initViews, or null if the views have not been created yet.
	 */
	public ImagePicker getImagePicker() {
		return imagePicker;
	}

}
