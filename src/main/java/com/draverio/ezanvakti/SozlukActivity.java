/*
 * Looks up a word in a downloaded SQLite dictionary and shows the matching entries. onCreate
 * checks for the lugat2.db3 file; when it is missing it asks to download a zip, which a worker
 * thread saves to the cache directory and unzips into the databases directory. The worker then
 * posts message 1, and the handler opens the database and searches. Each search runs LookupThread,
 * which reads a root from kelimedetay and then lists lugat rows sharing that root. It posts
 * message 0, which renders the shared results list as HTML.
 */
package com.draverio.ezanvakti;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.prayer.NetworkUtil;
import com.zennenix.sdk.core.zz.DictionaryDbHelper;
import androidx.appcompat.app.AlertDialog;
import com.draverio.ezanvaktilite.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SozlukActivity extends AppCompatActivity {

	/**
	 * Opened in onCreate when the file already exists, or in handler case 1 after a download;
	 * LookupThread queries it off the main thread.
	 */
	private SQLiteDatabase database;
	private TextView resultView;
	/**
	 * Replaced by a fresh list at the start of every lookup on the worker thread, then read by
	 * handler case 0 on the main thread.
	 */
	private ArrayList<DictionaryEntry> results;
	private EditText inputView;
	Button searchButton;
	private DictionaryDbHelper dbHelper;
	private String searchWord;
	FrameLayout frameLayout;
	/**
	 * Size of the read buffer and of both buffered streams in unzip.
	 */
	private static int bufferSize = 1024;

	/**
	 * Holds one lugat row: the kelime value as word and the aciklama value as description.
	 */
	public class DictionaryEntry {
		private String word;
		private String description;

		public String getDescription() {
			return description;
		}

		public String getWord() {
			return word;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setWord(String word) {
			this.word = word;
		}


	}


	/**
	 * Performs a two-step prefix lookup and always ends by sending message 0, so the waiting text
	 * is replaced.
	 */
	private class LookupThread extends Thread {

		private String word;

		public LookupThread(String word) {
			this.word = word;
		}

		@Override
		public void run() {
			results = new ArrayList<>();

			try {
				// The first query is a lowercased prefix match; for "Kitap" the argument is
				// "kitap%", and only the first matching row's kok is used.
				Cursor cursor = database.query("kelimedetay", new String[] { "kok" }, "kelime like ?", new String[] { word.toLowerCase() + "%" }, null, null, null);

				String kk="";
				if (cursor.moveToNext()){
					int index = cursor.getColumnIndex("kok");
					kk = cursor.getString(index);
					// An empty root sends message 0 with the still-empty list, which the handler
					// shows as "Bulunamadi!".
					if (kk.isEmpty()){


						handler.sendEmptyMessage(0);
						return;
					}

				}

				// Catches the case where the first query returned no rows, so kk is still "".
				if (kk.isEmpty()){


					handler.sendEmptyMessage(0);
					return;
				}

				// The second query matches every lugat row whose kelimen starts with the root, so
				// root "ktb" becomes the argument "ktb%".
				cursor = database.query("lugat",new String[]{"kelime","aciklama"}, "kelimen like ?", new String[] { kk + "%" }, null, null, null);
				while (cursor.moveToNext()) {
					DictionaryEntry e = new DictionaryEntry();


					int index = cursor.getColumnIndex("kelime");
					e.setWord(cursor.getString(index));

					index = cursor.getColumnIndex("aciklama");
					e.setDescription(cursor.getString(index));

					results.add(e);
				}
			}catch (Exception e){
				// Entries added before an exception stay in results, and message 0 is still sent
				// after this block.
				Log.e("db error","");
				e.printStackTrace();
			}

			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * The result arrives asynchronously through handler message 0.
	 */
	public void search(String word) {
		inputView.setText(word);
		resultView.setText("Araniyor Lutfen Bekleyin...");
		new LookupThread(word).start();
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick one answer: yes starts the download,
	 * and no closes the activity because there is nothing to search without the dictionary.
	 */
	private void showDownloadDialog(){
		AlertDialog.Builder b  = new AlertDialog.Builder(SozlukActivity.this);
		b.setTitle(getString(android.R.string.dialog_alert_title));
		b.setMessage("Sozluk indirilsinmi?\nDownload dictionary?");
		b.setCancelable(false);
		b.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				try
				{
					dialog.dismiss();
				}
				catch (Exception e)
				{
                    
				}				
				
				startDownload(SozlukActivity.this);

			}

		});
		b.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
		
				try
				{
					dialog.dismiss();
				}
				catch (Exception e)
				{
                    
				}
				SozlukActivity.this.finish();
				

			}
		});

		b.show();
	}
	
	/**
	 * Shows the progress dialog on the calling thread and does the network and file work on a new
	 * thread.
	 */
	private void downloadDictionary() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("Downloading");
		progressDialog.setMessage("Sozluk iniyor..\nDownloading dictionary..");
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();

		try {
			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						// Builds the address from the NetworkUtil base plus the archive name.
						URL url = new URL(NetworkUtil.buildPrimaryBase()+"/Lugat2.zip");
						URLConnection connection = url.openConnection();
						connection.connect();

						// Serves as the denominator for the percentage; with 2,000,000 bytes,
						// after 500,000 have been read the progress is 500,000 * 100 / 2,000,000 =
						// 25.
						int fileLength = connection.getContentLength();

						InputStream input = new BufferedInputStream(url.openStream());
						OutputStream output = new FileOutputStream(SozlukActivity.this.getCacheDir() + "/Lugat2.zip");

						byte data[] = new byte[1024];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							total += count;

							progressDialog.setProgress((int) (total * 100 / fileLength));
							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();

						// Takes the parent of a database path, which is the directory where
						// onCreate later checks getDatabasePath("lugat2.db3").
						String d2 = getDatabasePath("test").getParentFile().getAbsolutePath();
						unzip(SozlukActivity.this.getCacheDir() + "/Lugat2.zip", d2);

					}
					catch (Exception e) {
						// after a failure, ask again on the main thread whether to download
						runOnUiThread(() -> showDownloadDialog());

						// Errors from dismissing the dialog are ignored so that the method still
						// returns.
						try	{progressDialog.dismiss();} catch (Exception e2){}
						return;
					}
					try {
						progressDialog.dismiss();
					} catch (Exception e2) {
					}

					// Hands over to handler case 1, which opens the new database and repeats the
					// search on the main thread.
					handler.sendEmptyMessage(1);
				}
			};

			t.start();
		}
		catch (Exception ex) {
			try	{progressDialog.dismiss();}catch (Exception e2){}
		}
	}

	/**
	 * Runs on the thread that calls it, the main thread from the download dialog's yes button, and
	 * starts a new ProgressDialog and download thread.
	 */
	private static void startDownload(SozlukActivity s){
		s.downloadDictionary();
	}

	/**
	 * Extracts each entry under location, skips entries that resolve outside it, and deletes the
	 * zip file whether extraction succeeds or throws.
	 */
	public static void unzip(String zipFile, String location)
	{
		byte[] buffer = new byte[bufferSize];
		try {

			// The trailing separator makes location + entry name a path inside location.
			if (!location.endsWith("/")) {
				location = location + "/";
			}
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			// Canonical form gives a resolved base path that each entry path can be compared with.
			String basePath = f.getCanonicalPath();

			ZipInputStream zin = new ZipInputStream( new BufferedInputStream(new FileInputStream(zipFile), bufferSize));

			try {
				ZipEntry ze = null;

				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					File unzipFile = new File(path);
					String unzipPath = unzipFile.getCanonicalPath();
					// An entry named "../other/a.xml" resolves to a sibling of the base directory,
					// does not start with basePath plus the separator, and is skipped.
					if (!unzipPath.equals(basePath) && !unzipPath.startsWith(basePath + File.separator)) {
						continue;
					}

					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						// check for and create parent directories if they don't exist

						File parentDir = unzipFile.getParentFile();
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}


						// The false argument overwrites any existing file instead of appending to
						// it.
						FileOutputStream fout = new FileOutputStream(unzipFile, false);
						BufferedOutputStream outStream2 = new BufferedOutputStream(fout, bufferSize);


						try {
							int count = -1;
							while ((count = zin.read(buffer, 0, bufferSize)) != -1) {
								outStream2.write(buffer, 0, count);
							}

							// Closes the current entry before getNextEntry moves to the next one.
							zin.closeEntry();

						}
						finally {
							outStream2.flush();
							outStream2.close();
						}



					}
				}
			}
			finally {
				zin.close();

				new File(zipFile).delete();
			}



		}
		catch (Exception e){
			 Log.e("ezan", "Unzip exception", e);
			new File(zipFile).delete();
		}
	}

	/**
	 * Default size of the kokL panel; the "boy" extra can replace both values.
	 */
	int width = 240;
	int height = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sozluk);
		searchButton = (Button) findViewById(R.id.button1);
		inputView = (EditText) findViewById(R.id.editText1);
		resultView = (TextView) findViewById(R.id.textView1);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SozlukActivity.this.finish();
			}
		});
		Intent intent = getIntent(); // gets the previously created intent
		// When the extra "kelime" is present, the "boy" integer sets both width and height; if
		// "boy" is absent, Bundle.getInt returns 0.
		if (intent.hasExtra("kelime")) {
			String word = intent.getExtras().getString("kelime");
			searchWord=word;
			int boy = intent.getExtras().getInt("boy");
			width = boy;
			height = boy;
		}

		inputView.setText(searchWord);

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				searchWord =inputView.getText().toString();
				// If the input text is not empty:
				if (!searchWord.equalsIgnoreCase("")) {
					search(searchWord);
				}
			}
		});

		LinearLayout hh = (LinearLayout) findViewById(R.id.kokL);

		// Places the kokL panel at the bottom centre with the chosen size.
		FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(width, height);
		buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		hh.setLayoutParams(buttonLayoutParams);

		searchButton.requestFocus();

		// The existence of the database file decides between the download flow and an immediate
		// search.
		if (!getDatabasePath("lugat2.db3").exists()) {		
			showDownloadDialog();
		} else {
			dbHelper = new DictionaryDbHelper(getApplicationContext());
			database = dbHelper.getReadableDatabase();

			if (searchWord == null || searchWord.isEmpty()){
				SozlukActivity.this.onBackPressed();
			}


			search(searchWord);
		}
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * these cases update views on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

			case 0:

				resultView.setText("");
				if (results == null) {
						// Set the resultView accordingly:
					resultView.setText("Bulunamadi!");
				} else {
					if (results.size()>0){
					String x= "";
					for (int i=0;i<results.size();i++){
						// Each entry becomes "<big><strong>word</strong></big> -
						// description<br><p>", and Html.fromHtml renders the whole string.
						x=x+ "<big><strong>" + results.get(i).getWord() + "</strong></big> - " + results.get(i).getDescription() +"<br><p>";
						
					
					}
					resultView.setText(Html.fromHtml(x));
					}
					else{
						resultView.setText("Bulunamadi!");

					}
				}
				break;

				
			// Reached only after a finished download; it reuses the searchWord stored in onCreate
			// or by the search button.
			case 1:
				dbHelper =  new DictionaryDbHelper(getApplicationContext());
				database = dbHelper.getReadableDatabase();		        								    
				search(searchWord);
	            break;

			}



		}
	};

}
