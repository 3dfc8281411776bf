/*
 * Dial screen. Taps on a twelve-key grid append characters to the number field. Call reads the
 * saved calling origin from the "calling_origin" preferences and starts a call whose dial string
 * is the origin's digits, a comma, and then the typed number. imageIDs and keys are parallel
 * arrays indexed by grid position: the adapter draws from one and the click listener appends from
 * the other.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Dial tab: a keypad fills the number, and Call dials the saved calling origin's access number
 * followed by the number.
 */
public class dial1 extends Activity {
	EditText dialtext;

	/** Position N of the keypad shows imageIDs[N] and appends keys[N]. */
	Integer[] imageIDs = { R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine, R.drawable.star, R.drawable.zero,
			R.drawable.hash };
	/**
	 * Must keep the same length and order as imageIDs, because getCount takes the grid's size from
	 * imageIDs while the click reads this array.
	 */
	String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dial);
		dialtext = (EditText) findViewById(R.id.dialtext);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid position selects the character directly; for example, position 9
				// appends "*" and position 10 appends "0".
				dialtext.append(keys[position]);
			}
		});

		Button call = (Button) findViewById(R.id.Button02);
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String number = dialtext.getText().toString().trim();
				String origin = getSharedPreferences("calling_origin", MODE_PRIVATE).getString("calling_origin", "");
				// The number is checked first, so an empty number gives its own toast even when no
				// origin is saved either.
				if (number.length() == 0) {
					Toast.makeText(getApplicationContext(), "Please enter a number to call", Toast.LENGTH_LONG).show();
				} else if (origin.trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "Please select a calling origin in Settings", Toast.LENGTH_LONG).show();
				} else {
					// the access number of the calling origin first, then the destination
					String access = origin.replaceAll("[^0-9]", "");
					// With an origin of "AB 12-34" and a number of 5550, the non-digit filter
					// gives "1234" and the dial string becomes "1234,5550".
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.fromParts("tel", access + "," + number, null));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Each item is just its position; the image comes from imageIDs at that position.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return imageIDs.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Only newly built views get the 120 by 54 pixel size and the center crop; recycled
			// views keep the settings they already have.
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(120, 54));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			// Set on every call, because a recycled view may still show another key's image.
			imageView.setImageResource(imageIDs[position]);
			return imageView;
		}
	}
}
