/*
 * Spinner adapter that draws both the closed spinner and its open dropdown rows from an array. The
 * row at `selectedPosition` gets the selected colour pair and the other rows get the normal pair.
 * Row taps go to the optional `SelectionListener`. The four colour fields stay 0 until the caller
 * sets them.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import au.net.rentatia.iviewinternational.R;

@SuppressWarnings ("WeakerAccess")
public class DropdownAdapter<T> extends ArrayAdapter<T> {

  public interface SelectionListener {
    void onItemSelected(final int position);
  }

  public T[] items;
  public int selectedPosition;

  public int normalTextColor;
  public int normalBackgroundColor;
  public int selectedTextColor;
  public int selectedBackgroundColor;

  @Nullable
  public SelectionListener listener;

  public DropdownAdapter (final Context context, final T[] objects) {
    super(context, R.layout.series_spinner_dropdown, objects);
    this.items = objects;
  }

  @Override
  public View getDropDownView (final int position, View view, final ViewGroup parent) {
    if (view == null) {
      view = LayoutInflater.from(getContext()).inflate(R.layout.series_spinner_dropdown, null);
    }

    // The `listener` field is read at tap time, so a listener assigned after the row was built
    // still receives the tap; with none set, the tap does nothing. The click handler is reattached
    // on every call because a recycled row would otherwise report its previous position.
    view.setOnClickListener(v -> {
      SelectionListener itemListener;

      if ((itemListener = listener) != null) {
        itemListener.onItemSelected(position);
      }
    });

    TextView titleTextView = view.findViewById(R.id.titleTextView);

    ImageView arrowImage = view.findViewById(R.id.arrowImage);

    // The highlight is decided only by comparing with `selectedPosition`, so the caller must
    // update that field and refresh for the highlight to move.
    titleTextView.setTextColor (position == selectedPosition ? selectedTextColor : normalTextColor);
    titleTextView.setBackgroundColor (position == selectedPosition ? selectedBackgroundColor : normalBackgroundColor);
    titleTextView.setText(items[position].toString());

    // Only the first row shows the arrow, unrotated, while the closed spinner shows the arrow
    // turned 180 degrees.
    arrowImage.setVisibility (position == 0 ? View.VISIBLE : View.GONE);
    arrowImage.setRotation(0);

    return view;
  }

  @Override
  public T getItem (final int position) {
    // Reads straight from the `items` array passed to the constructor.
    return items[position];
  }

  @Override
  public View getView (final int position, View view, final ViewGroup parent) {
    if ( view == null )
    {
      view = LayoutInflater.from(getContext()).inflate(R.layout.series_spinner, null);
    }

    TextView titleTextView = view.findViewById(R.id.titleTextView);
    titleTextView.setText(items[position].toString());

    AppCompatImageView arrowImage = view.findViewById(R.id.arrowImage);

    // The closed spinner's arrow is tinted with the selected background colour and turned 180
    // degrees.
    arrowImage.setImageTintList(ColorStateList.valueOf(selectedBackgroundColor));
    arrowImage.setRotation(180);

    return view;
  }
}
