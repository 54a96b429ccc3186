/*
 * Binds MainActivity's annotated fields to views found under a root view and sends play-button
 * clicks to onClicked. The single-argument constructor uses the activity's window decor view as
 * the root. unbind nulls every bound field and removes the click listener, and may be called only
 * once.
 */
package dev.fenrovan.radioantiteroris;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The play button is kept so unbind can remove its click listener afterwards.
   */
  private View view7f080188;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, with a message that names the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.pbutton, "field 'btPlay' and method 'onClicked'");
    target.btPlay = Utils.castView(view, R.id.pbutton, "field 'btPlay'", ImageButton.class);
    view7f080188 = view;
    // The debouncing listener drops rapid repeated clicks, so one tap triggers onClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked();
      }
    });
    target.indinyala = Utils.findRequiredViewAsType(source, R.id.gnyala, "field 'indinyala'", AVLoadingIndicatorView.class);
    target.indimati = Utils.findRequiredViewAsType(source, R.id.gmati, "field 'indimati'", ImageView.class);
    target.segar = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'segar'", ImageButton.class);
    target.donlot = Utils.findRequiredViewAsType(source, R.id.donglot, "field 'donlot'", ImageButton.class);
    target.bagi = Utils.findRequiredViewAsType(source, R.id.share, "field 'bagi'", ImageButton.class);
    target.simpan = Utils.findRequiredViewAsType(source, R.id.unduh, "field 'simpan'", ImageButton.class);
    target.channel = Utils.findRequiredViewAsType(source, R.id.channel, "field 'channel'", Button.class);
    target.infoApp = Utils.findRequiredViewAsType(source, R.id.infoApp, "field 'infoApp'", Button.class);
    target.artikel = Utils.findRequiredViewAsType(source, R.id.artikel, "field 'artikel'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btPlay = null;
    target.indinyala = null;
    target.indimati = null;
    target.segar = null;
    target.donlot = null;
    target.bagi = null;
    target.simpan = null;
    target.channel = null;
    target.infoApp = null;
    target.artikel = null;

    // Removing the listener ends the view's reference to the activity through onClicked.
    view7f080188.setOnClickListener(null);
    view7f080188 = null;
  }
}
