/*
 * Keypad screen that collects a four-digit passcode and then checks it against a second entry. A
 * tap on the image grid is mapped by position to the numbers array: digits go into the masked
 * field, delete removes the last character and star does nothing. When firstPasscode is still
 * unset and four digits are typed, they are stored as firstPasscode and the field is cleared. The
 * next four digits are compared with it, and the outcome is shown in statusView.
 */
package spc.oneteamus.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Passcode keypad: a grid of images feeds digits into a masked field. The first four digits are the
 * passcode and the next four its confirmation.
 */
public class settingsone extends Activity {
	String[] numbers;
    TextView promptView, statusView;
    GridView gridView;
    EditText numTxt;
    String firstPasscode;
    String confirmPasscode;


    /**
     * Order matters: index 9 is star, 10 zero and 11 delete, matching the entries of numbers at
     * the same positions, for 12 grid cells.
     */
    Integer[] imageIDs = {
            R.drawable.one,
            R.drawable.two,
            R.drawable.three,
            R.drawable.four,
            R.drawable.five,
            R.drawable.six,
            R.drawable.seven,
            R.drawable.eight,
            R.drawable.nine,
            R.drawable.star,
            R.drawable.zero,
            R.drawable.delete,
        
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings1);
		
		
		 numTxt = (EditText) findViewById(R.id.sett1edit);
        promptView = (TextView) findViewById(R.id.TextViewset2);
        statusView = (TextView) findViewById(R.id.TextViewset3);
        numTxt.setGravity(Gravity.CENTER);

        // Tapping the field hides the soft keyboard, so digits come only from the grid.
        numTxt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(numTxt.getWindowToken(), 0);
                }
            }
        });
        // The password variation masks the digits as they are typed.
        numTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        GridView gridView = (GridView) findViewById(R.id.gridview2);
        gridView.setAdapter(new ImageAdapter(this));


        // 15 slots are allocated but only indices 0 to 11 are filled, one per image in imageIDs.
        numbers = new String[15];
        for (Integer i = 1; i <= 9; i++) {
            numbers[i - 1] = i.toString();
        }
        numbers[9] = "*";
        numbers[10] = "0";
        numbers[11] = "delete";
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // Delete trims one character only when the field is not empty; the star key falls
                // into an empty branch.
                if (numbers[position] == "delete") {
                    if (numTxt.getText().length() > 0) {
                        numTxt.setText(numTxt.getText().subSequence(0, numTxt.getText().length() - 1));
                    }
                } else if (numbers[position] == "*") {

                } else {
                    numTxt.append(numbers[position]);

                    // The first four digits are the passcode: they are stored in firstPasscode and
                    // the field is cleared for the confirmation.
                    if (firstPasscode == null && numTxt.getText().length() == 4) {
                   

                        firstPasscode = numTxt.getText().toString();
                        numTxt.getText().clear();
                        promptView.setText("Confirm Passcode");
                   

                    }
                
                    // This check fails on the tap that stored firstPasscode, since the field was
                    // just cleared, and passes on the fourth digit of the confirmation: 1234 then
                    // 1234 shows "saved", 1234 then 1243 shows "Passcode mismatch". Deleting back
                    // to three digits and typing again repeats the check.
                    if (numTxt.getText().length() == 4)  {
                        
                    	confirmPasscode = numTxt.getText().toString();
                    
                        if(firstPasscode.equals(confirmPasscode)){
                    
                       statusView.setText("saved");
                       // Shows both entries joined, e.g. "12341234", before the "Passcode saved"
                       // toast.
                       Toast.makeText(getApplicationContext(), firstPasscode +confirmPasscode, Toast.LENGTH_SHORT).show();
                       Toast.makeText(getApplicationContext(), "Passcode saved", Toast.LENGTH_SHORT).show();
                   }else{
                   statusView.setText("Passcode mismatch");
                   }
                   
                    }
                }
            }
        });
        
        ImageView backim=(ImageView)findViewById(R.id.setoneback);
		backim.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) 
			{
				settingsone.this.finish();
			}
		});
		
	}

    /**
     * Supplies one ImageView per entry of imageIDs, so the grid has exactly 12 cells.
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

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Only new views get the fixed 120x54 layout and crop settings; a recycled view keeps
            // them and just gets a new image.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(120, 54));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setFocusable(false);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(imageIDs[position]);
            return imageView;


        }


    }
}
