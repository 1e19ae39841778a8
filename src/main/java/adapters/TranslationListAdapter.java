/*
 * Shows a checkable list of translations and lets the user delete or download each one. A row is
 * enabled when its data exists. For id 999 that is the dicurable flag, which tracks the
 * kelimeler.db3 database file; for other ids it is a translation table in the QuranDatabase.
 * Present, unchecked items other than ids 0 and 10 get a recycle-bin icon handled by
 * mealClickListener, and absent items get a download icon handled by downloadClickListener. Both
 * listeners lead to notifyDataSetChanged so getView redraws the rows.
 */
package adapters;

import app.arabic.QuranDatabase;
import app.prayer.DownloadTask2;
import app.quran.TranslationDownloadTask;
import app.reader.PlaybackCallback;

import net.lingala.zip4j.ZipFile;

import model.TranslationItem;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CepMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class TranslationListAdapter extends ArrayAdapter<TranslationItem> {

	public ArrayList<TranslationItem> items;
	public Context context;
	public final int layoutResId;

	public final QuranDatabase store;
	public final int translationId;

	public TranslationListAdapter(Context context, int layoutResId, ArrayList<TranslationItem> items, QuranDatabase store, int translationId) {
		super(context, layoutResId, items);
		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;
		this.store = store;
		this.translationId = translationId;

		// This is computed once here; after that, only refreshDictionaryState updates it.
		dicurable = context.getDatabasePath("kelimeler.db3").exists();
	}

	public boolean dicurable;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		View view = v;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(layoutResId, null);
		}

		CheckedTextView c = (CheckedTextView) view.findViewById(R.id.categorytitle);

		c.setText(items.get(position).getName());

		view.setTag(items.get(position));

		c.setEnabled(true);
		c.setChecked(items.get(position).isChecked());

		ImageView download = (ImageView) view.findViewById(R.id.download);
		download.setColorFilter(context.getResources().getColor(R.color.colorAccent));

		// Id 999 is the word dictionary, stored in its own database file
		if ((items.get(position).getId() == 999 && dicurable) || (items.get(position).getId() != 999 && store.hasTranslationTable(QuranDatabase.getTranslationTable(items.get(position).getId(), translationId)))) {
			c.setEnabled(true);
			
			// Checked items and ids 0 and 10 get no icon, so they cannot be deleted from this
			// list.
			if (items.get(position).isChecked() || items.get(position).getId() == 0 || items.get(position).getId() == 10) {
				download.setVisibility(View.GONE);
			} else {
				download.setVisibility(View.VISIBLE);
				download.setImageResource(R.drawable.recyclebin);
				// The delete icon's tag is the row position as an Integer, which mealClickListener
				// casts back. The download icon below carries the TranslationItem itself.
				download.setTag(position);
				download.setOnClickListener(mealClickListener);
			}
		} else {

			c.setEnabled(false);

			download.setImageResource(R.drawable.download);
			download.setVisibility(View.VISIBLE);
			download.setTag(items.get(position));
			download.setOnClickListener(downloadClickListener);
		}

		return view;
	}

	public final View.OnClickListener mealClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The steps run in order: set the preference "meal" plus id to false, drop the table,
			// uncheck the item, redraw, then reload the host. The context must be a
			// CepMainActivity. Any exception, including a failed cast, is printed and skips the
			// steps after it.
			try {
				int position = (int) v.getTag();
				TranslationItem item = items.get(position);

				if (item == null) {
					return;
				}

				((EzanVaktiApplication) context.getApplicationContext()).preferences.edit().putBoolean("meal" + item.getId(), false).apply();

				store.dropTable(QuranDatabase.getTranslationTable(item.getId(), translationId));

				items.get(position).setChecked(false);
				notifyDataSetChanged();

				((CepMainActivity) context).reloadContent();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Opens the archive at targetPath and extracts everything into destinationPath, setting the
	 * password only when the archive is encrypted. On any exception, the archive file is deleted.
	 */
	public static void extractZip(String targetPath, String destinationPath, String password) {
		try {
			ZipFile archive = new ZipFile(targetPath);

			if (archive.isEncrypted()) {
				archive.setPassword(password.toCharArray());//Set password
			}

			archive.extractAll(destinationPath);//Extract File
		} catch (Exception e) {
			e.printStackTrace();
			File target = new File(targetPath);

			if (target.exists()) {
				target.delete();
			}
		}
	}

	public final View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final TranslationItem item = (TranslationItem) v.getTag();

			// For the dictionary, DownloadTask2 receives a server path, the archive name, the
			// database directory and a base name, with refreshDictionaryState as its callback.
			// requireNonNull throws outside any try block if the database path has no parent.
			if (item.getId() == 999) {
				DownloadTask2 task = new DownloadTask2(context, () -> refreshDictionaryState());

				File parentFile = context.getDatabasePath("kelimeler").getParentFile();
				Objects.requireNonNull(parentFile);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "/kuran/translations/", "kelimeler.zip", parentFile.getAbsolutePath(), "kelimeler");
			} else {

				ArrayList<String> filesToDownload = new ArrayList<String>();
				// Other translations are requested by their table name from getTranslationTable,
				// one per click. Only the callback's onPlay does anything, and it redraws the
				// rows.
				filesToDownload.add(QuranDatabase.getTranslationTable(item.getId(), translationId));

				TranslationDownloadTask task = new TranslationDownloadTask(context, new PlaybackCallback() {
					@Override
					public void onPlay() {
						notifyDataSetChanged();
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onStop() {

					}
				}, filesToDownload);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	};

	private void refreshDictionaryState() {
		File dic = context.getDatabasePath("kelimeler.db3");
		dicurable = dic.exists();

		notifyDataSetChanged();
	}
}
