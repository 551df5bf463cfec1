/*
 * Maps this module's data-binding layouts to their generated binding classes for the androidx data
 * binding runtime. A static table turns each R.layout id into an internal number from 1 to 15.
 * getDataBinder switches on that number, checks the root view's tag string and constructs the
 * matching BindingImpl. getLayoutId does the reverse lookup from tag string to layout id,
 * convertBrIdToString names binding property ids, and collectDependencies gives the runtime the
 * base adapters mapper for layouts not listed here.
 */
package com.s2s.fm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.s2s.fm.databinding.ActivityFullAccessMatchEditLayoutBindingImpl;
import com.s2s.fm.databinding.ActivityMatchClockInfoBindingImpl;
import com.s2s.fm.databinding.EditMatchClockInfoActivityBindingImpl;
import com.s2s.fm.databinding.FragmentBeforeMatchLayoutBindingImpl;
import com.s2s.fm.databinding.FragmentOrderBindingImpl;
import com.s2s.fm.databinding.LayoutGeneralAccEditMatchBindingImpl;
import com.s2s.fm.databinding.LayoutMoreInformationBindingImpl;
import com.s2s.fm.databinding.MatchDetailsFieldBindingImpl;
import com.s2s.fm.databinding.MatchDetailsNewHeaderBindingImpl;
import com.s2s.fm.databinding.MatchLogbookMemberFragmentBindingImpl;
import com.s2s.fm.databinding.MatchMemberFragmentBindingImpl;
import com.s2s.fm.databinding.MatchViewModelFieldBindingImpl;
import com.s2s.fm.databinding.MatchViewModelHeaderBindingImpl;
import com.s2s.fm.databinding.NewMatchDetailsBindingImpl;
import com.s2s.fm.databinding.NewMatchDetailsV1BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 must
   * stay free to mean the layout is not handled here; each number must be distinct and match one
   * switch case.
   */
  private static final int LAYOUT_ACTIVITYFULLACCESSMATCHEDITLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYMATCHCLOCKINFO = 2;

  private static final int LAYOUT_EDITMATCHCLOCKINFOACTIVITY = 3;

  private static final int LAYOUT_FRAGMENTBEFOREMATCHLAYOUT = 4;

  private static final int LAYOUT_FRAGMENTORDER = 5;

  private static final int LAYOUT_LAYOUTGENERALACCEDITMATCH = 6;

  private static final int LAYOUT_LAYOUTMOREINFORMATION = 7;

  private static final int LAYOUT_MATCHDETAILSFIELD = 8;

  private static final int LAYOUT_MATCHDETAILSNEWHEADER = 9;

  private static final int LAYOUT_MATCHLOGBOOKMEMBERFRAGMENT = 10;

  private static final int LAYOUT_MATCHMEMBERFRAGMENT = 11;

  private static final int LAYOUT_MATCHVIEWMODELFIELD = 12;

  private static final int LAYOUT_MATCHVIEWMODELHEADER = 13;

  private static final int LAYOUT_NEWMATCHDETAILS = 14;

  private static final int LAYOUT_NEWMATCHDETAILSV1 = 15;

  /**
   * The initial capacity of 15 equals the number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Keys are R.layout resource ids and values are the internal numbers above. Adding a layout
    // needs an entry here, a new constant, a switch case and a tag entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_full_access_match_edit_layout, LAYOUT_ACTIVITYFULLACCESSMATCHEDITLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_match_clock_info, LAYOUT_ACTIVITYMATCHCLOCKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_match_clock_info_activity, LAYOUT_EDITMATCHCLOCKINFOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_before_match_layout, LAYOUT_FRAGMENTBEFOREMATCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order, LAYOUT_FRAGMENTORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_general_acc_edit_match, LAYOUT_LAYOUTGENERALACCEDITMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_more_information, LAYOUT_LAYOUTMOREINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_details_field, LAYOUT_MATCHDETAILSFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_details_new_header, LAYOUT_MATCHDETAILSNEWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_logbook_member_fragment, LAYOUT_MATCHLOGBOOKMEMBERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_member_fragment, LAYOUT_MATCHMEMBERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_view_model_field, LAYOUT_MATCHVIEWMODELFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_view_model_header, LAYOUT_MATCHVIEWMODELHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_match_details, LAYOUT_NEWMATCHDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_match_details_v1, LAYOUT_NEWMATCHDETAILSV1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table yields 0, so the method skips to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag cannot be compared with the expected tag strings, so it fails
      // with a RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and throws IllegalArgumentException, quoting the
      // received tag, for any other value; no case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFULLACCESSMATCHEDITLAYOUT: {
          // The tag is the layout folder, the layout name and the suffix _0; for example, a view
          // inflated from activity_full_access_match_edit_layout must carry
          // "layout/activity_full_access_match_edit_layout_0".
          if ("layout/activity_full_access_match_edit_layout_0".equals(tag)) {
            return new ActivityFullAccessMatchEditLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_access_match_edit_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATCHCLOCKINFO: {
          if ("layout/activity_match_clock_info_0".equals(tag)) {
            return new ActivityMatchClockInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_match_clock_info is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITMATCHCLOCKINFOACTIVITY: {
          if ("layout/edit_match_clock_info_activity_0".equals(tag)) {
            return new EditMatchClockInfoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_match_clock_info_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBEFOREMATCHLAYOUT: {
          if ("layout/fragment_before_match_layout_0".equals(tag)) {
            return new FragmentBeforeMatchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_before_match_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDER: {
          if ("layout/fragment_order_0".equals(tag)) {
            return new FragmentOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGENERALACCEDITMATCH: {
          // Only this layout is matched under the layout-normal folder, so a tag starting with
          // plain "layout/" is rejected here.
          if ("layout-normal/layout_general_acc_edit_match_0".equals(tag)) {
            return new LayoutGeneralAccEditMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_general_acc_edit_match is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOREINFORMATION: {
          if ("layout/layout_more_information_0".equals(tag)) {
            return new LayoutMoreInformationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_more_information is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHDETAILSFIELD: {
          if ("layout/match_details_field_0".equals(tag)) {
            return new MatchDetailsFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_details_field is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHDETAILSNEWHEADER: {
          if ("layout/match_details_new_header_0".equals(tag)) {
            return new MatchDetailsNewHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_details_new_header is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHLOGBOOKMEMBERFRAGMENT: {
          if ("layout/match_logbook_member_fragment_0".equals(tag)) {
            return new MatchLogbookMemberFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_logbook_member_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHMEMBERFRAGMENT: {
          if ("layout/match_member_fragment_0".equals(tag)) {
            return new MatchMemberFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_member_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHVIEWMODELFIELD: {
          if ("layout/match_view_model_field_0".equals(tag)) {
            return new MatchViewModelFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_view_model_field is invalid. Received: " + tag);
        }
        case  LAYOUT_MATCHVIEWMODELHEADER: {
          if ("layout/match_view_model_header_0".equals(tag)) {
            return new MatchViewModelHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for match_view_model_header is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWMATCHDETAILS: {
          if ("layout/new_match_details_0".equals(tag)) {
            return new NewMatchDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_match_details is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWMATCHDETAILSV1: {
          if ("layout/new_match_details_v1_0".equals(tag)) {
            return new NewMatchDetailsV1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_match_details_v1 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP; each listed id either
    // returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Overload for layouts whose root is several views. When the layout is listed, it checks that
   * the first view has a tag, but it builds no binding for any layout, so it returns null in every
   * case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: for example, "layout/fragment_order_0" gives
   * R.layout.fragment_order.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Null and unknown tags both give 0, the same value that means not found in the forward table.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 4 map to names, for example 2 gives "detailObj"; any other id gives null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is the only dependency, which matches the list capacity of 1.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because the tables sit in nested classes, each table is built the first time its sKeys field
   * is read, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is "_all"; ids 1 to 4 follow the remaining names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "billingViewModel");
      sKeys.put(2, "detailObj");
      sKeys.put(3, "headerDetails");
      sKeys.put(4, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 15 matches the 15 tags below, one per layout in INTERNAL_LAYOUT_ID_LOOKUP.
     * Each string must equal the one tested in the matching getDataBinder case, or that layout's
     * tag resolves to 0 here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_full_access_match_edit_layout_0", R.layout.activity_full_access_match_edit_layout);
      sKeys.put("layout/activity_match_clock_info_0", R.layout.activity_match_clock_info);
      sKeys.put("layout/edit_match_clock_info_activity_0", R.layout.edit_match_clock_info_activity);
      sKeys.put("layout/fragment_before_match_layout_0", R.layout.fragment_before_match_layout);
      sKeys.put("layout/fragment_order_0", R.layout.fragment_order);
      // Keeps the layout-normal folder prefix, matching the check in getDataBinder.
      sKeys.put("layout-normal/layout_general_acc_edit_match_0", R.layout.layout_general_acc_edit_match);
      sKeys.put("layout/layout_more_information_0", R.layout.layout_more_information);
      sKeys.put("layout/match_details_field_0", R.layout.match_details_field);
      sKeys.put("layout/match_details_new_header_0", R.layout.match_details_new_header);
      sKeys.put("layout/match_logbook_member_fragment_0", R.layout.match_logbook_member_fragment);
      sKeys.put("layout/match_member_fragment_0", R.layout.match_member_fragment);
      sKeys.put("layout/match_view_model_field_0", R.layout.match_view_model_field);
      sKeys.put("layout/match_view_model_header_0", R.layout.match_view_model_header);
      sKeys.put("layout/new_match_details_0", R.layout.new_match_details);
      sKeys.put("layout/new_match_details_v1_0", R.layout.new_match_details_v1);
    }
  }
}
