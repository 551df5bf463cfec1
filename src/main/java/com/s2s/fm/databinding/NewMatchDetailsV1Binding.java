/*
 * Declares typed view handles for the new_match_details_v1 layout and the static entry points that
 * inflate or bind it. Each public final field is filled once by the constructor, from arguments a
 * concrete subclass supplies in a fixed order. The two included layouts are exposed as their own
 * binding types rather than as views. The Match held in mDetailObj is written through the abstract
 * setDetailObj and read back with getDetailObj. Every factory method ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, optionally with
 * an explicit binding component.
 */
package com.s2s.fm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

/**
 * Abstract because setDetailObj is left to a subclass, which is also the only caller of the
 * protected constructor.
 */
public abstract class NewMatchDetailsV1Binding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout commentBlock;

  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final ImageView commentPhoto;

  @NonNull
  public final EmojiTextView commentText;

  @NonNull
  public final TextView commentsNotification;

  @NonNull
  public final ImageButton compose;

  @NonNull
  public final ConstraintLayout constrainL;

  @NonNull
  public final Button contentPlanButton;

  @NonNull
  public final RelativeLayout countriesBar;

  @NonNull
  public final Button editMatchResults;

  @NonNull
  public final RelativeLayout enclosure;

  @NonNull
  public final RelativeLayout enclosureChld;

  @NonNull
  public final ImageView enclosureIv;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout hiddenCommentContainer;

  @NonNull
  public final ImageView hiddenCommentPhoto;

  @NonNull
  public final EmojiTextView hiddenCommentText;

  @NonNull
  public final EmojiTextView hiddenCommentsNotification;

  @NonNull
  public final LinearLayout hiddenLl;

  @NonNull
  public final ImageView hiddenRightArrow;

  @NonNull
  public final RelativeLayout hiddencommentBlock;

  @NonNull
  public final ImageButton icHeader;

  @NonNull
  public final ImageView imageMsg;

  /**
   * A plain ScrollView, so code that scrolls the page must use ScrollView methods on this handle.
   */
  @NonNull
  public final ScrollView mainScrollView;

  @NonNull
  public final RelativeLayout matchCommentRl;

  @NonNull
  public final RelativeLayout matchDetailPhotos01;

  /**
   * Binding of the included match_details_new_header layout; views inside it are reached through
   * this object, not through fields here.
   */
  @NonNull
  public final MatchDetailsNewHeaderBinding matchDetailsHeader;

  @NonNull
  public final ImageView menuSearch;

  @NonNull
  public final TextView newsCommentsNotification;

  @NonNull
  public final TextView noteTv;

  @NonNull
  public final TextView photosCount;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Binding of the included match_details_field layout, reached the same way as the header.
   */
  @NonNull
  public final MatchDetailsFieldBinding vField01;

  /**
   * A ViewPager from androidx.viewpager, so any adapter set on it must be that library's
   * PagerAdapter type.
   */
  @NonNull
  public final ViewPager viewpager;

  /**
   * Marked bindable; it stays null until setDetailObj is called, and getDetailObj returns that
   * null.
   */
  @Bindable
  protected Match mDetailObj;

  /**
   * Parameters are matched by position, not name, so reordering or inserting one breaks every
   * subclass call that passes views in this order.
   */
  protected NewMatchDetailsV1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, RelativeLayout commentBlock, LinearLayout commentContainer,
      TextView commentCount, ImageView commentPhoto, EmojiTextView commentText,
      TextView commentsNotification, ImageButton compose, ConstraintLayout constrainL,
      Button contentPlanButton, RelativeLayout countriesBar, Button editMatchResults,
      RelativeLayout enclosure, RelativeLayout enclosureChld, ImageView enclosureIv, TextView header,
      LinearLayout hiddenCommentContainer, ImageView hiddenCommentPhoto,
      EmojiTextView hiddenCommentText, EmojiTextView hiddenCommentsNotification,
      LinearLayout hiddenLl, ImageView hiddenRightArrow, RelativeLayout hiddencommentBlock,
      ImageButton icHeader, ImageView imageMsg, ScrollView mainScrollView,
      RelativeLayout matchCommentRl, RelativeLayout matchDetailPhotos01,
      MatchDetailsNewHeaderBinding matchDetailsHeader, ImageView menuSearch,
      TextView newsCommentsNotification, TextView noteTv, TextView photosCount,
      ImageView rightArrow, TabLayout tabs, Toolbar toolbar, MatchDetailsFieldBinding vField01,
      ViewPager viewpager) {
    // _localFieldCount sizes the superclass's table of observed fields; the subclass passes 2, one
    // per included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.commentBlock = commentBlock;
    this.commentContainer = commentContainer;
    this.commentCount = commentCount;
    this.commentPhoto = commentPhoto;
    this.commentText = commentText;
    this.commentsNotification = commentsNotification;
    this.compose = compose;
    this.constrainL = constrainL;
    this.contentPlanButton = contentPlanButton;
    this.countriesBar = countriesBar;
    this.editMatchResults = editMatchResults;
    this.enclosure = enclosure;
    this.enclosureChld = enclosureChld;
    this.enclosureIv = enclosureIv;
    this.header = header;
    this.hiddenCommentContainer = hiddenCommentContainer;
    this.hiddenCommentPhoto = hiddenCommentPhoto;
    this.hiddenCommentText = hiddenCommentText;
    this.hiddenCommentsNotification = hiddenCommentsNotification;
    this.hiddenLl = hiddenLl;
    this.hiddenRightArrow = hiddenRightArrow;
    this.hiddencommentBlock = hiddencommentBlock;
    this.icHeader = icHeader;
    this.imageMsg = imageMsg;
    this.mainScrollView = mainScrollView;
    this.matchCommentRl = matchCommentRl;
    this.matchDetailPhotos01 = matchDetailPhotos01;
    this.matchDetailsHeader = matchDetailsHeader;
    this.menuSearch = menuSearch;
    this.newsCommentsNotification = newsCommentsNotification;
    this.noteTv = noteTv;
    this.photosCount = photosCount;
    this.rightArrow = rightArrow;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.vField01 = vField01;
    this.viewpager = viewpager;
  }

  /**
   * Subclasses assign mDetailObj here; whether a rebind follows is up to them.
   */
  public abstract void setDetailObj(@Nullable Match DetailObj);

  @Nullable
  public Match getDetailObj() {
    return mDetailObj;
  }

  @NonNull
  public static NewMatchDetailsV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NewMatchDetailsV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root is used as LayoutInflater uses it: to resolve layout parameters, and as the parent when
    // attachToRoot is true.
    return ViewDataBinding.<NewMatchDetailsV1Binding>inflateInternal(inflater, R.layout.new_match_details_v1, root, attachToRoot, component);
  }

  @NonNull
  public static NewMatchDetailsV1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NewMatchDetailsV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root view's layout_ attributes are not resolved against any
    // container, so the caller must set layout parameters when adding it.
    return ViewDataBinding.<NewMatchDetailsV1Binding>inflateInternal(inflater, R.layout.new_match_details_v1, null, false, component);
  }

  @NonNull
  public static NewMatchDetailsV1Binding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewMatchDetailsV1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from new_match_details_v1; that layout id decides
    // which concrete binding class is built.
    return (NewMatchDetailsV1Binding)bind(component, view, R.layout.new_match_details_v1);
  }
}
