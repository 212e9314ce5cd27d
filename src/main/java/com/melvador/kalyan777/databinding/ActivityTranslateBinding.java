/*
 * Gives typed access to the activity_translate layout: eight MaterialCardView fields, eight
 * ImageView fields, nine TextView fields, two LinearLayout containers and a MaterialButton.
 * inflate creates the tree and passes it to bind, which resolves each required view by id and
 * either builds the holder or throws, naming the first one missing. The root ConstraintLayout is
 * exposed twice, through getRoot and as cardlanguage, because bind takes cardlanguage from the
 * root itself rather than finding it among the root's children.
 */
package com.melvador.kalyan777.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.melvador.kalyan777.R;

public final class ActivityTranslateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is named exactly as the R.id.English resource, so unlike the other fields it begins
   * with a capital letter.
   */
  @NonNull
  public final MaterialCardView English;

  @NonNull
  public final ImageView bangimg;

  @NonNull
  public final MaterialCardView bangla;

  @NonNull
  public final TextView banglatext;

  @NonNull
  public final LinearLayout bottomBarContainer;

  /**
   * Same object as rootView: bind assigns the root here instead of searching for it, so code may
   * use either reference.
   */
  @NonNull
  public final ConstraintLayout cardlanguage;

  @NonNull
  public final MaterialButton continuee;

  @NonNull
  public final ImageView engimg;

  @NonNull
  public final TextView englishtext;

  @NonNull
  public final ImageView gujimg;

  @NonNull
  public final MaterialCardView gujrati;

  @NonNull
  public final TextView gujratitext;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final MaterialCardView hindi;

  @NonNull
  public final ImageView hindimg;

  @NonNull
  public final TextView hinditext;

  @NonNull
  public final MaterialCardView kanada;

  @NonNull
  public final TextView kanadatext;

  @NonNull
  public final ImageView kanaimg;

  @NonNull
  public final ImageView maraimg;

  @NonNull
  public final MaterialCardView marathi;

  @NonNull
  public final TextView marathitext;

  @NonNull
  public final MaterialCardView tamil;

  @NonNull
  public final TextView tamiltext;

  @NonNull
  public final ImageView tamimg;

  @NonNull
  public final MaterialCardView telugu;

  @NonNull
  public final TextView telugutext;

  @NonNull
  public final ImageView teluimg;

  @NonNull
  public final TextView title;

  /**
   * Takes thirty views, and the argument order must match the call in bind position by position.
   * Many arguments share a type (eight MaterialCardView, eight ImageView, nine TextView), so a
   * swapped pair would still compile but wire the wrong view to a field.
   */
  private ActivityTranslateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView English, @NonNull ImageView bangimg,
      @NonNull MaterialCardView bangla, @NonNull TextView banglatext,
      @NonNull LinearLayout bottomBarContainer, @NonNull ConstraintLayout cardlanguage,
      @NonNull MaterialButton continuee, @NonNull ImageView engimg, @NonNull TextView englishtext,
      @NonNull ImageView gujimg, @NonNull MaterialCardView gujrati, @NonNull TextView gujratitext,
      @NonNull LinearLayout headerContainer, @NonNull MaterialCardView hindi,
      @NonNull ImageView hindimg, @NonNull TextView hinditext, @NonNull MaterialCardView kanada,
      @NonNull TextView kanadatext, @NonNull ImageView kanaimg, @NonNull ImageView maraimg,
      @NonNull MaterialCardView marathi, @NonNull TextView marathitext,
      @NonNull MaterialCardView tamil, @NonNull TextView tamiltext, @NonNull ImageView tamimg,
      @NonNull MaterialCardView telugu, @NonNull TextView telugutext, @NonNull ImageView teluimg,
      @NonNull TextView title) {
    // Plain reference assignments, so each field points at the live view inside the inflated tree
    // and changes made through it show on screen.
    this.rootView = rootView;
    this.English = English;
    this.bangimg = bangimg;
    this.bangla = bangla;
    this.banglatext = banglatext;
    this.bottomBarContainer = bottomBarContainer;
    this.cardlanguage = cardlanguage;
    this.continuee = continuee;
    this.engimg = engimg;
    this.englishtext = englishtext;
    this.gujimg = gujimg;
    this.gujrati = gujrati;
    this.gujratitext = gujratitext;
    this.headerContainer = headerContainer;
    this.hindi = hindi;
    this.hindimg = hindimg;
    this.hinditext = hinditext;
    this.kanada = kanada;
    this.kanadatext = kanadatext;
    this.kanaimg = kanaimg;
    this.maraimg = maraimg;
    this.marathi = marathi;
    this.marathitext = marathitext;
    this.tamil = tamil;
    this.tamiltext = tamiltext;
    this.tamimg = tamimg;
    this.telugu = telugu;
    this.telugutext = telugutext;
    this.teluimg = teluimg;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a tree with no parent, so no container layout parameters are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the parent supplies layout parameters while
    // the addView below attaches the view. A null parent combined with attachToParent true fails
    // at that addView.
    View root = inflater.inflate(R.layout.activity_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: each lookup sets id first, so a break leaves it naming the failed view. For
    // example, if English and bangimg are found but bangla is not, the error reports R.id.bangla
    // and the remaining lookups are skipped. Only a full run reaches the return inside the block.
    missingId: {
      id = R.id.English;
      MaterialCardView English = ViewBindings.findChildViewById(rootView, id);
      if (English == null) {
        break missingId;
      }

      id = R.id.bangimg;
      ImageView bangimg = ViewBindings.findChildViewById(rootView, id);
      if (bangimg == null) {
        break missingId;
      }

      id = R.id.bangla;
      MaterialCardView bangla = ViewBindings.findChildViewById(rootView, id);
      if (bangla == null) {
        break missingId;
      }

      id = R.id.banglatext;
      TextView banglatext = ViewBindings.findChildViewById(rootView, id);
      if (banglatext == null) {
        break missingId;
      }

      id = R.id.bottomBarContainer;
      LinearLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById searches only the root's descendants, so the
      // root itself cannot be found that way and is taken by casting. This cast runs before the
      // later lookups, so a root of another type throws ClassCastException even if a view further
      // down is also missing.
      ConstraintLayout cardlanguage = (ConstraintLayout) rootView;

      id = R.id.continuee;
      MaterialButton continuee = ViewBindings.findChildViewById(rootView, id);
      if (continuee == null) {
        break missingId;
      }

      id = R.id.engimg;
      ImageView engimg = ViewBindings.findChildViewById(rootView, id);
      if (engimg == null) {
        break missingId;
      }

      id = R.id.englishtext;
      TextView englishtext = ViewBindings.findChildViewById(rootView, id);
      if (englishtext == null) {
        break missingId;
      }

      id = R.id.gujimg;
      ImageView gujimg = ViewBindings.findChildViewById(rootView, id);
      if (gujimg == null) {
        break missingId;
      }

      id = R.id.gujrati;
      MaterialCardView gujrati = ViewBindings.findChildViewById(rootView, id);
      if (gujrati == null) {
        break missingId;
      }

      id = R.id.gujratitext;
      TextView gujratitext = ViewBindings.findChildViewById(rootView, id);
      if (gujratitext == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The lookup order follows the field order, not the on-screen arrangement, so which missing
      // view gets reported depends on this sequence.
      id = R.id.hindi;
      MaterialCardView hindi = ViewBindings.findChildViewById(rootView, id);
      if (hindi == null) {
        break missingId;
      }

      id = R.id.hindimg;
      ImageView hindimg = ViewBindings.findChildViewById(rootView, id);
      if (hindimg == null) {
        break missingId;
      }

      id = R.id.hinditext;
      TextView hinditext = ViewBindings.findChildViewById(rootView, id);
      if (hinditext == null) {
        break missingId;
      }

      id = R.id.kanada;
      MaterialCardView kanada = ViewBindings.findChildViewById(rootView, id);
      if (kanada == null) {
        break missingId;
      }

      id = R.id.kanadatext;
      TextView kanadatext = ViewBindings.findChildViewById(rootView, id);
      if (kanadatext == null) {
        break missingId;
      }

      id = R.id.kanaimg;
      ImageView kanaimg = ViewBindings.findChildViewById(rootView, id);
      if (kanaimg == null) {
        break missingId;
      }

      id = R.id.maraimg;
      ImageView maraimg = ViewBindings.findChildViewById(rootView, id);
      if (maraimg == null) {
        break missingId;
      }

      id = R.id.marathi;
      MaterialCardView marathi = ViewBindings.findChildViewById(rootView, id);
      if (marathi == null) {
        break missingId;
      }

      id = R.id.marathitext;
      TextView marathitext = ViewBindings.findChildViewById(rootView, id);
      if (marathitext == null) {
        break missingId;
      }

      id = R.id.tamil;
      MaterialCardView tamil = ViewBindings.findChildViewById(rootView, id);
      if (tamil == null) {
        break missingId;
      }

      id = R.id.tamiltext;
      TextView tamiltext = ViewBindings.findChildViewById(rootView, id);
      if (tamiltext == null) {
        break missingId;
      }

      id = R.id.tamimg;
      ImageView tamimg = ViewBindings.findChildViewById(rootView, id);
      if (tamimg == null) {
        break missingId;
      }

      id = R.id.telugu;
      MaterialCardView telugu = ViewBindings.findChildViewById(rootView, id);
      if (telugu == null) {
        break missingId;
      }

      id = R.id.telugutext;
      TextView telugutext = ViewBindings.findChildViewById(rootView, id);
      if (telugutext == null) {
        break missingId;
      }

      id = R.id.teluimg;
      ImageView teluimg = ViewBindings.findChildViewById(rootView, id);
      if (teluimg == null) {
        break missingId;
      }

      // title is the last lookup, so a tree lacking only this view still runs all twenty-seven
      // earlier searches before failing.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeed. The root cast here cannot fail,
      // because the same cast already succeeded for cardlanguage.
      return new ActivityTranslateBinding((ConstraintLayout) rootView, English, bangimg, bangla,
          banglatext, bottomBarContainer, cardlanguage, continuee, engimg, englishtext, gujimg,
          gujrati, gujratitext, headerContainer, hindi, hindimg, hinditext, kanada, kanadatext,
          kanaimg, maraimg, marathi, marathitext, tamil, tamiltext, tamimg, telugu, telugutext,
          teluimg, title);
    }
    // getResourceName converts the id into its package:type/entry form, so the
    // NullPointerException message names the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
