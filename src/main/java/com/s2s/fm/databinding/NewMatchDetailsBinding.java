/*
 * Exposes every view with an id in the new_match_details layout as a public final field, plus two
 * nested bindings for sub-layouts and one Match variable named detailObj. The inflate factories
 * create a tree from R.layout.new_match_details, and bind attaches to one inflated elsewhere.
 * Overloads without a component forward DataBindingUtil.getDefaultComponent() to the deprecated
 * forms, which reach ViewDataBinding.inflateInternal or bind. A subclass collects the views,
 * passes them to the protected constructor in its fixed order and implements setDetailObj, while
 * getDetailObj returns the stored mDetailObj.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.R;
import com.s2s.fm.entity.Match;

public abstract class NewMatchDetailsBinding extends ViewDataBinding {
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

    /**
     * Typed as EmojiTextView, as are hiddenCommentText and hiddenCommentsNotification, unlike the
     * other text fields; because EmojiTextView extends TextView, it can still be treated as a
     * TextView.
     */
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
    public final ImageButton homeIb;

    @NonNull
    public final ImageButton icHeader;

    @NonNull
    public final ImageView imageMsg;

    @NonNull
    public final NestedScrollView mainScrollView;

    @NonNull
    public final RelativeLayout matchCommentRl;

    @NonNull
    public final RelativeLayout matchDetailPhotos01;

    /**
     * This is the binding of a nested layout, not a view; its own views are reached through this
     * object, and matchDetailsHeader.getRoot() gives its top view.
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

    /**
     * The TabLayout and the ViewPager2 below are only exposed here; this class neither connects
     * them to each other nor gives the pager an adapter.
     */
    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Also a nested binding rather than a view; its views and variables are reached through this
     * object's own fields and setters.
     */
    @NonNull
    public final MatchDetailsFieldBinding vField01;

    @NonNull
    public final ViewPager2 viewpager;

  @Bindable
  protected Match mDetailObj;

  /**
   * Arguments follow the ASCII order of the field names, which puts hiddencommentBlock after
   * hiddenRightArrow because lowercase letters sort after uppercase ones. Many neighbouring
   * arguments share a type, such as the several RelativeLayouts, so a swapped argument still
   * compiles and binds the wrong view.
   */
  protected NewMatchDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, RelativeLayout commentBlock, LinearLayout commentContainer,
      TextView commentCount, ImageView commentPhoto, EmojiTextView commentText,
      TextView commentsNotification, ImageButton compose, ConstraintLayout constrainL,
      Button contentPlanButton, RelativeLayout countriesBar, Button editMatchResults,
      RelativeLayout enclosure, RelativeLayout enclosureChld, ImageView enclosureIv, TextView header,
      LinearLayout hiddenCommentContainer, ImageView hiddenCommentPhoto,
      EmojiTextView hiddenCommentText, EmojiTextView hiddenCommentsNotification,
      LinearLayout hiddenLl, ImageView hiddenRightArrow, RelativeLayout hiddencommentBlock,
      ImageButton homeIb, ImageButton icHeader, ImageView imageMsg, NestedScrollView mainScrollView,
      RelativeLayout matchCommentRl, RelativeLayout matchDetailPhotos01,
      MatchDetailsNewHeaderBinding matchDetailsHeader, ImageView menuSearch,
      TextView newsCommentsNotification, TextView noteTv, TextView photosCount, ImageView rightArrow,
      TabLayout tabs, Toolbar toolbar, MatchDetailsFieldBinding vField01, ViewPager2 viewpager) {
    // _localFieldCount goes to ViewDataBinding unchanged and sets how many observable field
    // listeners the binding can hold.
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
    this.homeIb = homeIb;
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
   * Subclasses decide what storing a Match triggers; this class defines only the getter side.
   */
  public abstract void setDetailObj(@Nullable Match detailObj);

  @Nullable
  public Match getDetailObj() {
    return mDetailObj;
  }

  @NonNull
  public static NewMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false keeps it detached and uses root only for
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.new_match_details, viewGroup, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static NewMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NewMatchDetailsBinding>inflateInternal(inflater, R.layout.new_match_details, root, attachToRoot, component);
  }

  @NonNull
  public static NewMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add binding.getRoot() to a container before it
    // can show.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.new_match_details, null, false, component)
   */
  @NonNull
  @Deprecated
  public static NewMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NewMatchDetailsBinding>inflateInternal(inflater, R.layout.new_match_details, null, false, component);
  }

  /**
   * view should be the root of a new_match_details tree; the cast to NewMatchDetailsBinding on the
   * result assumes that layout.
   */
  public static NewMatchDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static NewMatchDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (NewMatchDetailsBinding)bind(component, view, R.layout.new_match_details);
  }
}
