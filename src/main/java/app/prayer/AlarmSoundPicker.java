/*
 * Lets the user choose, preview, store and later play a sound for each alarm or reminder key. The
 * sources are 21 bundled raw resources, a silence entry, mp3 files found in two app directories,
 * and entries listed by a remote manifest. The two-argument constructor builds allSounds, and
 * showPicker merges it with remoteSounds into items for a SoundAdapter. The item click listener
 * previews a choice in one shared MediaPlayer, and saveSelection writes the id plus a "path"
 * companion key to SharedPreferences before rebuilding the files under files/uyari. createPlayer,
 * getSoundUri and writeSoundFile read those same two keys back and fall back to
 * getDefaultSoundIndex when nothing usable is stored.
 */
package app.prayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import app.dialog.DialogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnSuccessListener so that download and manifest completions can call onSuccess, which
 * posts a list refresh to the UI thread.
 */
public class AlarmSoundPicker implements OnSuccessListener{

	private Context context;
	/**
	 * Display names parallel to soundResIds: labels[a] names soundResIds[a], so both arrays must
	 * keep the same order and 21 entries.
	 */
	private String[] labels;

	/**
	 * Stored ids 0..20 are positions in this array, so reordering or inserting entries changes
	 * which sound every saved preference plays.
	 */
	private static final int[] soundResIds={
			R.raw.karar,
			R.raw.maturidi,
			R.raw.sabah_ezan_huzur_maturidi,
			R.raw.erivan,
			R.raw.isfahan,
			R.raw.sabah_ezan_huzur_beyati,
			R.raw.imsak_maturidi_eski,
			R.raw.sabah_ns5_uyari,
			R.raw.sabah_ns6_uyari,
			R.raw.imsak_maturidi_yeni,
			R.raw.ogle_ezan_huzur_tragimiddin,
			R.raw.ogle_ezan_hicaz,
			R.raw.ogle_ezan_huzur_rast,
			R.raw.ogle_ezan_huzur_segah,
			R.raw.ogle_ezan_huzur_mahur,
			R.raw.ikindi_kabe,
			R.raw.yatsi_ezan_huzur_necdifuad,
			R.raw.yatsi_kabe,
			R.raw.yatsi_ezan_huzur_suzinak,
			R.raw.yatsi_ezan_huzur_gulizar,
			R.raw.ogle_tusk
	};

	/**
	 * Holds the silence entry, the 21 bundled entries and every mp3 found on disk, built once by
	 * the two-argument constructor; it stays null with the one-argument constructor.
	 */
	private ArrayList<SoundEntry> allSounds;
	/**
	 * Null until loadRemoteSounds runs, which first sets an empty list and later swaps in the
	 * parsed manifest, so null means never requested and empty may mean still loading.
	 */
	private ArrayList<SoundEntry> remoteSounds;
	/**
	 * Current choice, replaced wholesale by showPicker, createPlayer, getSoundUri and the item
	 * click; the adapter reads it to tick rows, so any of those calls changes which row shows as
	 * checked.
	 */
	private SoundEntry selected;
	private OnDoneListener callback;
	/**
	 * Set from connectivity in showPicker and forced to true whenever onSuccess runs.
	 */
	private boolean offline=false;
	/**
	 * Ends with a slash so file names can be appended directly; it is also the root that
	 * isInSoundDir confines manifest names to.
	 */
	private String soundDir;
	private ListView listView;
	/**
	 * Becomes true only after the built-in entries are listed; while it is false, showPicker
	 * treats the picker as offline and skips remote loading.
	 */
	private boolean ready=false;
	/**
	 * Single preview player shared by the item click, releasePlayer, saveSelection and
	 * cancelSelection; each of them stops and releases it before dropping the reference.
	 */
	private MediaPlayer player;
	/**
	 * List backing the current adapter: a fresh copy of allSounds plus remoteSounds, made on each
	 * showPicker call and extended later by refreshAdapter.
	 */
	private ArrayList<SoundEntry> items;
	private boolean busy=false;
	private DownloadTask2 downloader;
	/**
	 * Entry whose url and path DownloadTask2 reads; downloadClickListener sets it just before a
	 * task starts.
	 */
	private SoundEntry pending;
	/**
	 * Raised before the system document picker is launched; nothing in this class clears it.
	 */
	public boolean pickingFile=false;

	// id: index into soundResIds, -99 = silence, -1 = custom file, -98 = invalid entry
	public class SoundEntry{
		private int id;
		private String name;
		/**
		 * Absolute file location for id -1 entries; empty for bundled ones.
		 */
		private String path;
		/**
		 * Set only for entries that come from the remote manifest.
		 */
		private String url;
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getPath() {
			return path;
		}
		public String getUrl() {
			return url;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

    /**
     * Copies pending's url to pending's path on a pool thread while a progress dialog is shown. If
     * the file already exists it does no network work, but it still dismisses the dialog and
     * refreshes the list.
     */
    private class DownloadTask2 extends AsyncTask<Integer, Integer, String> {

        boolean failed=false;
        boolean cancelled=false;

        @Override
        protected String doInBackground(Integer... sUrl) {

			// A finished download is never repeated, because an existing target file skips all
			// network work.
			if(!new File(pending.getPath()).exists()) {
				NetworkUtil.downloadFile(pending.getUrl(), pending.getPath());
				URL url = null;
				// The content length is needed only for the percentage; on any failure to read it,
				// it is set to 0.
				long fileLength;
				try {
					url = new URL(pending.getUrl());
					URLConnection connection = url.openConnection();
					connection.connect();
					fileLength = connection.getContentLength();
				}
				catch (Exception e) {
					e.printStackTrace();
					fileLength = 0;
				}
				// Try-with-resources closes both streams even when the copy throws, and the catch
				// then removes the partial file so that a later exists() check does not treat it
				// as complete.
				try (InputStream input = new BufferedInputStream(url.openStream());
					OutputStream output = new FileOutputStream(pending.getPath())) {
					byte[] data = new byte[16384];
					int total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// Percent of bytes copied so far; for example, 16384 bytes of a 65536-byte
						// file publishes 25.
						publishProgress((int) (total * 100.0F / fileLength));
						output.write(data, 0, count);
						// aborts the copy once the task has been cancelled
						if (cancelled)
							throw new NullPointerException("");
					}
					output.flush();
					output.close();
					input.close();
					return null;
				}
				catch (Exception e) {
					e.printStackTrace();
					failed=true;
					// Deleting the partial file keeps the row disabled, with its download icon
					// showing.
					new File(pending.getPath()).delete();
				}
            }
            return null;
        }

		@Override
		protected void onCancelled(String result) {
				// Sets the flag that the copy loop polls, and deletes whatever has been written so
				// far.
				cancelled=true;
				new File(pending.getPath()).delete();
		}

        @Override
        protected void onPostExecute(String result) {
			// Runs on the UI thread after the copy, whether it succeeded or not; invalidating the
			// adapter redraws rows so a file that now exists loses its download icon, and
			// onSuccess then re-merges the remote entries.
			DialogManager.INSTANCE.dismissDialog();
			try{
            	((SoundAdapter)listView.getAdapter()).notifyDataSetInvalidated();
            	onSuccess(null);
			}
			catch(Exception ignored){}

        }

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Forwards the percentage published by doInBackground to the dialog, whose total was
			// set to 100 in onPreExecute.
			DialogManager.INSTANCE.updateProgress(progress[0]);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogManager.INSTANCE.showWithTotal(context, false, R.raw.progress_anim, context.getString(R.string.downloading), 100);
		}
    }

	/**
	 * Used by the row's download icon and by the item click; the entry travels as the view's tag,
	 * so callers without a real row build a throwaway View just to carry it.
	 */
	private View.OnClickListener downloadClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
				pending=(SoundEntry) view.getTag();
				downloader=new DownloadTask2();
				downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

		}
	};
	
	/**
	 * Inflates a fresh row for every position instead of reusing convertView, and derives each
	 * row's check mark from selected rather than from the ListView's own choice state.
	 */
	public class SoundAdapter extends ArrayAdapter<SoundEntry> {

        ArrayList<SoundEntry> entries;
        CheckedTextView checkedView;

        /**
         * Keeps at most one row ticked by unticking the remembered view first; a null view only
         * unticks the old one.
         */
        public void selectView(CheckedTextView view) {
             if(this.checkedView!=null)
                 this.checkedView.setChecked(false);
             if(view !=null) {
                 view.setChecked(true);
                 this.checkedView =view;
             }
             this.notifyDataSetChanged();
        }

        public SoundAdapter(Context context, int textViewResourceId, ArrayList<SoundEntry> items) {
                super(context, textViewResourceId, items);
                this.entries = items;
        }
        @Override
        public int getCount() {
                // entries is the same list object as items, so rows that refreshAdapter appends
                // appear after notifyDataSetChanged.
                return entries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_list_item_single_choice, null);
                try{
                    SoundEntry entry=entries.get(position);
                    if (entry != null) {
						CheckedTextView t = (CheckedTextView) v.findViewById(R.id.text1);
						t.setClickable(false);
						ImageView downloadImage=(ImageView) v.findViewById(R.id.downloaded);
						try{
                        	// Strips ".mp3" from the shown label; the catch shows the raw name if
                        	// the replace fails.
                        	t.setText(entry.getName().replace(".mp3", ""));
                        }
						catch(Exception e){
                        	t.setText(entry.getName());
                        }
                        // Bundled ids 0..20 and silence are always playable, so they never show
                        // the download icon; a row is ticked when its id matches selected.
                        if(entry.getId()<21 && (entry.getId()>-1 || entry.getId()==-99)){
                        	t.setChecked(selected.getId()==entry.getId());
							downloadImage.setVisibility(View.GONE);
							t.setEnabled(true);
                        }
                        else
                        if(entry.id==-1){
                        	// All custom and remote rows share id -1, so they are matched by path;
                        	// a row whose file is missing is disabled, and its icon starts the
                        	// download.
                        	t.setChecked(!TextUtils.isEmpty(selected.path) && selected.path.equals(entry.path));
                        	if(new File(entry.path).exists()) {
								downloadImage.setVisibility(View.GONE);
								t.setEnabled(true);
							}
							else{
								downloadImage.setVisibility(View.VISIBLE);
								t.setEnabled(false);
								downloadImage.setTag(entry);
								downloadImage.setOnClickListener(downloadClickListener);
							}
                        }
                        // Remembers the ticked row so that selectView can untick it later.
                        if(t.isChecked())
                        	checkedView=t;
                    }
                }
                catch(Exception e){
                	// Any failure while binding replaces the row with a plain, unticked
                	// placeholder and marks the entry -98, which the item click then ignores.
                	v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_list_item_single_choice, null);
					CheckedTextView t = (CheckedTextView) v.findViewById(R.id.text1);
                	t.setText("Invalid mp3 name");
					t.setClickable(false);
					t.setChecked(false);
					((ImageView) v.findViewById(R.id.downloaded)).setVisibility(View.GONE);
                	entries.get(position).setId(-98);
                }
                return v;
        }
	}

	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener()
	{
		// The parameter named id is the row position, and it is used to index items.
		public void onItemClick(AdapterView<?> parent, View view, int id, long rowId) {

			if(id>items.size())
				return;
			// Rows marked -98 by getView could not be drawn and cannot be chosen.
			if(items.get(id).getId()==-98)
				return;

			// custom sound that is not on the device yet: download it first
			if(items.get(id).getId()==-1 && !new File(items.get(id).getPath()).exists()){
				View vv=new View(context);
				vv.setTag(items.get(id));
				downloadClickListener.onClick(vv);
				return;
			}


			// Copies the fields into a new entry, so later changes to the list item, such as a -98
			// mark, do not alter the choice.
			selected=new SoundEntry();
			selected.id=items.get(id).id;
			selected.name= items.get(id).name;
			selected.url= items.get(id).url;
			selected.path= items.get(id).path;

			// Ticks the tapped row through the adapter so that the previous tick is cleared.
			CheckedTextView v=(CheckedTextView) view.findViewById(R.id.text1);
			((SoundAdapter)listView.getAdapter()).selectView(v);

			// Stops and frees the previous preview before creating the next one, so only one
			// preview exists at a time.
			if(player!=null){
				try{
					if (player.isPlaying())
						player.stop();
					player.release();
					player = null;
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}

			player = new MediaPlayer();
	   	 	// Returning true marks the error as handled, so OnCompletion is not invoked and a
	   	 	// failed preview simply stays silent.
	   	 	player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what,
						int extra) {

					return true;
				}
			});

			// Bundled ids and silence come from raw resources; any exception from opening or
			// preparing is swallowed, which leaves the player silent.
			if(selected.id<21 && selected.id!=-1){
				Resources res = context.getResources();
				AssetFileDescriptor afd = null;
				try {
					if(selected.id==-99)
						afd=res.openRawResourceFd(0);
					else
						afd=res.openRawResourceFd(soundResIds[selected.id]);
					player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
					player.prepare();
				}
				catch (Exception e) {}
				finally {
					// Closing the descriptor here is allowed once setDataSource has returned.
					try { if (afd != null) afd.close(); } catch (IOException ignored) {}
				}
			}
			else
			if(selected.id==-1 && !TextUtils.isEmpty(selected.path)){
				// The file can vanish after the list was drawn; in that case the download starts
				// and no preview is made.
				if(!new File(selected.path).exists()){
					View vv=new View(context);
					vv.setTag(selected);
					downloadClickListener.onClick(vv);
					return;
				}
				else {
					try {
						player.setDataSource(selected.path);
						player.prepare();
					} catch (Exception e) {
					}
				}
			}

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					player.setLooping(false);
					player.start();
				}
			});
		}
	};
	
	/**
	 * Reads the choice from the AYARLAR file; the reminder variant reads HATIRLATICILAR, which are
	 * the same two files that showAlarmPicker and showReminderPicker write.
	 */
	public MediaPlayer createAlarmPlayer(String prefKey, String defCode) {
		return createPlayer(prefKey, "AYARLAR", defCode);
	}
	
	public MediaPlayer createReminderPlayer(String prefKey, String defCode) {
		return createPlayer(prefKey, "HATIRLATICILAR", defCode);
	
	}

	/**
	 * The stored id picks the source: -1 plays the saved path, silence returns a bare player with
	 * no source, 0..20 play a bundled sound, and ids of 21 or more play the key's default. Each
	 * failure falls back first to the default index and then to MediaPlayer.create of a fixed
	 * bundled sound. Most paths return a player with only its data source set, which the caller
	 * must still prepare, while the MediaPlayer.create result comes back already prepared. The
	 * method also overwrites selected.
	 */
	public final MediaPlayer createPlayer(String prefKey, String prefFile, String defCode){
		AssetFileDescriptor afd = null;
		MediaPlayer player;
		SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
		this.selected=new SoundEntry();
		// The default is computed from the key on every read; for example, an unset
		// "ogleezansesi2" with defCode "SA" reads index 20.
		this.selected.id =	preferences.getInt(prefKey, getDefaultSoundIndex(prefKey, defCode));
		this.selected.path = preferences.getString(prefKey+"path", "");
		player=new MediaPlayer();
		if(selected.id==-1) {
			if(new File(selected.path).exists()) {
				try {
					player.setDataSource(selected.path);
				} catch (Exception e) {
					afd = context.getResources().openRawResourceFd(soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
					try {
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					} catch (Exception ee) {
						player = MediaPlayer.create(context, R.raw.imsak_maturidi_eski);
						ee.printStackTrace();
					}
				}
			}
			else{
				afd = context.getResources().openRawResourceFd(soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
				try {
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				} catch (Exception ee) {
					player = MediaPlayer.create(context, R.raw.imsak_maturidi_eski);
				}
			}
		}
		else
		if(selected.id<21){
			Resources res = context.getResources();
			// Silence returns before any descriptor is opened, so the player has no data source at
			// all.
			if(selected.id==-99)
				return player;
			afd=res.openRawResourceFd(soundResIds[selected.id]);
			try {
				player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			}
			catch (Exception e) {
				player = MediaPlayer.create(context, R.raw.imsak_maturidi_eski);
				Log.e("ignored", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		else{
			// Ids of 21 or more are treated as unknown and play the key's default.
			afd=context.getResources().openRawResourceFd(soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
			try {
				player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			} catch (Exception e) {Log.e("ignored", e.getLocalizedMessage());e.printStackTrace();
				player = MediaPlayer.create(context, R.raw.imsak_maturidi_eski);}

		}
		// One close covers whichever branch opened a descriptor; the only early return happens
		// before one is opened.
		if (afd != null) {
			try { afd.close(); } catch (IOException ignored) {}
		}
		return player;
	}

	// returns the index into soundResIds used when nothing has been stored for the key
	public static int getDefaultSoundIndex(String prefKey, String defCode){
		int defaultResId;
		boolean multiDhuhr=false;
		boolean multiIsha=false;
		// These eight codes set both flags together, so the ogle, ikindi, aksam and yatsi ezan
		// keys all move from index 5 to 20 for them.
		if(defCode.equalsIgnoreCase("ID") || defCode.equalsIgnoreCase("IN") || defCode.equalsIgnoreCase("AE") || 
				defCode.equalsIgnoreCase("SA") || defCode.equalsIgnoreCase("KW") || defCode.equalsIgnoreCase("MY") || 
				defCode.equalsIgnoreCase("DZ") || defCode.equalsIgnoreCase("BD")){
			multiDhuhr=true;
			multiIsha=true;
		}

		// Order matters: contains also matches profile-suffixed keys such as "gunesuyarisesi2",
		// which gives 18, and the first match wins. Any unmatched key gets 0. Every value returned
		// here must stay below 21, because callers index soundResIds with it.
		if(prefKey.contains("sabahezansesi"))
			defaultResId=9;
		else
		if(prefKey.contains("ogleezansesi"))
			if(multiDhuhr)
				defaultResId=20;
			else
				defaultResId=5;
		else
		if(prefKey.contains("ikindiezansesi"))
			if(multiDhuhr)
				defaultResId=20;
			else
				defaultResId=5;
		else
		if(prefKey.contains("aksamezansesi"))
			if(multiIsha)
				defaultResId=20;
			else
				defaultResId=5;
		else
		if(prefKey.contains("yatsiezansesi"))
			if(multiIsha)
				defaultResId=20;
			else
				defaultResId=5;
		else
		if(prefKey.contains("imsakuyarisesi"))
			defaultResId=0;
		else
		if(prefKey.contains("gunesuyarisesi"))
			defaultResId=18;
		else
		if(prefKey.contains("ogleuyarisesi"))
			defaultResId=0;
		else
		if(prefKey.contains("ikindiuyarisesi"))
			defaultResId=0;
		else
		if(prefKey.contains("aksamuyarisesi"))
			defaultResId=0;
		else
		if(prefKey.contains("yatsiuyarisesi"))
			defaultResId=0;
		else
		if(prefKey.contains("tses"))
			defaultResId=18;
		else
		if(prefKey.contains("ppses"))
			defaultResId=17;
		else
		if(prefKey.contains("cses"))
			defaultResId=19;
		else
		if(prefKey.contains("sses"))
			defaultResId=17;
		else
			defaultResId=0;

		return defaultResId;
	}

	/**
	 * Reads the preferences object held by the application class instead of opening a named file.
	 * Bundled ids match on id alone, while custom id -1 also needs the stored path to match.
	 * Otherwise the entry whose id equals defaultValue is named, and an empty string means nothing
	 * matched.
	 */
	public String getSoundName(String prefKey, int defaultValue){
		SharedPreferences preferences = ((EzanVaktiApplication) context.getApplicationContext()).preferences;
		int id =
				preferences.getInt(prefKey, defaultValue);

		if(id!=-1) {
			try {
				for (int i = 0; i < allSounds.size(); i++) {
					if (allSounds.get(i).id == id)
						return allSounds.get(i).getName();
				}
			} catch (Exception ignored){ignored.printStackTrace();}
		}
		else {
			String path = preferences.getString(prefKey+"path", "");
			// Every custom and remote entry has id -1, so the stored path decides which one is
			// meant.
			for (int i = 0; i < allSounds.size(); i++){	 if(allSounds.get(i).id==id && allSounds.get(i).path.equals(path))	{ return allSounds.get(i).getName(); }}
		}
		// Reached when the stored entry is gone, for example a deleted custom file, so the
		// default's name is shown instead.
		for (int i = 0; i < allSounds.size(); i++) if (allSounds.get(i).id==defaultValue)	return allSounds.get(i).getName();
		return "";
	}

	/**
	 * Builds a Uri for a key's stored sound in AYARLAR: bundled sounds get an android.resource Uri
	 * built from the raw resource id, and custom files get a FileProvider Uri. The method also
	 * overwrites selected.
	 */
	public Uri getSoundUri(String prefKey, String defCode){ 
		SharedPreferences preferences = context.getSharedPreferences(
				"AYARLAR", Context.MODE_PRIVATE);
		this.selected=new SoundEntry();
		this.selected.id =	preferences.getInt(prefKey, getDefaultSoundIndex(prefKey, defCode));

		this.selected.path = preferences.getString(prefKey+"path", "");

		if(selected.id==-1){

			File customSound = new File(selected.path);
			if (customSound.exists()) {
				try {
					// Prefers a same-named copy under files/uyarisesleri, and otherwise shares the
					// stored path itself.
					File dir = new File(context.getFilesDir(), "uyarisesleri");
					File f = new File(dir, customSound.getName());
					if (!f.exists()) f=new File(selected.path);
					Uri fileUri = FileProvider.getUriForFile(context, "com.draverio.ezanvaktilite.provider", f);


					// Grants read access on this Uri to the com.android.systemui package so that
					// package can open the file.
					context.grantUriPermission("com.android.systemui", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

					return fileUri;
				} catch (Exception e) {
					Log.e("ignored", e.getLocalizedMessage());
					e.printStackTrace();
				}
			}

			// Reached when the custom file is missing or FileProvider rejects it, for example a
			// path outside the provider's configured roots; the key's default is used instead.
			return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResIds[getDefaultSoundIndex(prefKey, defCode)]);


	}
		else
		if(selected.id<21){
			if(selected.id==-99)
				return Uri.parse("android.resource://" + context.getPackageName() + "/" + 0);
			else
				return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResIds[selected.id]);
		}
		else{
			return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
		}


	}

	/**
	 * Clears files/uyari, then writes one copy per sound key 1..11 of the current profile. The
	 * files are named by the profile-less key, so the name stays fixed across profiles. For
	 * example, oid 3 and slot=2 read "ogleezansesi3" and write "uyari/ogleezansesi.mp3".
	 */
	public static void	prepareWarningSounds(Context context, String juristicCode){
		SharedPreferences settings;
		settings=context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		// An oid of 0 adds no suffix, so the default profile reads plain keys.
		int oid=settings.getInt("profileid", 0);

		File warningDir;
		try{
			warningDir=new File(context.getFilesDir() + "/uyari");
			// The directory does not exist before the first write.
			if (warningDir.listFiles() != null)
				for (File c : warningDir.listFiles())
					c.delete();

		}
		catch(Exception ignored){ignored.printStackTrace();}

		// Slots 1..11 are the only values getSoundKey maps; 12 would give an empty key.
		for(int slot=1; slot<12; slot++) {
			writeSoundFile(context, getSoundKey(slot, oid), settings, juristicCode, slot);
		}

	}
	/**
	 * With slot == -1 the file is named by prefKey, otherwise by the profile-less key for that slot.
	 * Stored ids of 21 or more write nothing.
	 */
	public static void	writeSoundFile(Context context, String prefKey, SharedPreferences preferences, String defCode, int slot){
		// An unset key reads its default; for example, a missing "imsakuyarisesi" gives index 0.
		int selectedId=preferences.getInt(prefKey, getDefaultSoundIndex(prefKey, defCode));
		String path=preferences.getString(prefKey+"path", "");

		InputStream is;
		// A missing or unopenable custom file falls back to the key's default, so a file is still
		// written for the slot.
		if (selectedId == -1) {
			File fpath = new File(path);
			if (fpath.exists()) {
				try {
					is = new FileInputStream(fpath);
				} catch (FileNotFoundException e) {
					is = context.getResources().openRawResource(
							soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
				}
			} else {
				is = context.getResources().openRawResource(
						soundResIds[getDefaultSoundIndex(prefKey, defCode)]);
			}
		} else if (selectedId < 21) {
			// Silence copies a dedicated silent resource rather than writing nothing, so the
			// slot's file still exists.
			if(selectedId==-99)
				is = context.getResources().openRawResource(
						R.raw.silence);
			else
				is = context.getResources().openRawResource(
					soundResIds[selectedId]);
		} else {
			return;
		}
		File file;

		if(slot==-1)
			file =new File(context.getFilesDir() + "/uyari", prefKey + ".mp3");
		else
			file =new File(context.getFilesDir() + "/uyari", getSoundKey(slot, 0) + ".mp3");

		if (file.exists())
			file.delete();

		byte[] buffer = new byte[1024];
		int length;
		File warningDir = new File(context.getFilesDir() + "/uyari");
		// prepareWarningSounds may run before the directory exists, so it is created before the
		// FileOutputStream opens.
		if (!warningDir.exists())
			warningDir.mkdirs();

		try {
			OutputStream os = new FileOutputStream(file);
			try {
				// Copies 1024 bytes at a time until read reports the end of the stream.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
			} finally {
				is.close();
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slots 1..11 map to sound keys, and other values give an empty base. A positive oid is
	 * appended, for example slot=7 and oid=2 give "gunesuyarisesi2".
	 */
	public static String getSoundKey(int slot, int oid){

		String rt="";

		if(slot==1)
			rt="sabahezansesi";
		else if(slot==2)
			rt="ogleezansesi";
		else if(slot==3)
			rt="ikindiezansesi";
		else if(slot==4)
			rt="aksamezansesi";
		else
		if(slot==5)
			rt="yatsiezansesi";
		else
		if(slot==6)
			rt="imsakuyarisesi";
		else
		if(slot==7)
			rt="gunesuyarisesi";
		else
		if(slot==8)
			rt="ogleuyarisesi";
		else
		if(slot==9)
			rt="ikindiuyarisesi";
		else
		if(slot==10)
			rt="aksamuyarisesi";
		else
		if(slot==11)
			rt="yatsiuyarisesi";
		// Zero and negative oids add nothing, and writeSoundFile relies on this by passing oid 0
		// to get profile-less file names.
		if(oid>0)
			rt+=oid;
		return rt;
	}

	/**
	 * Opens the picker bound to the AYARLAR file.
	 */
	public void showAlarmPicker(String key, String title, String defCode) {
		showPicker(key, title, "AYARLAR", defCode);
	}

	/**
	 * Loads the key's current choice into selected, builds the list of items, shows the dialog,
	 * starts remote loading when online and wires the Done and Cancel buttons. The Done button
	 * later writes back to the same preference file this method reads.
	 */
	public final void showPicker(final String prefKey, String title, String prefFile, String defCode) {
		SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
		selected=new SoundEntry();
		selected.setId(preferences.getInt(prefKey, getDefaultSoundIndex(prefKey, defCode)));
		final Dialog dialog = new Dialog(context, R.style.AppTheme_NoActionBar_Bg);
		try{
			File f=new File(preferences.getString(prefKey+"path", ""));

			// A stored custom choice whose file has been deleted is shown as the key's default, so
			// a valid row is ticked.
			if(selected.getId()==-1 && f.exists())
				selected.setPath(preferences.getString(prefKey+"path", ""));
			else
			if(selected.getId()==-1)
				selected.setId(getDefaultSoundIndex(prefKey, defCode));

		}
		catch(Exception e){
		}

		dialog.setContentView(R.layout.all_alarm_picker);
		View fragView=dialog.findViewById(R.id.holder);
		fragView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
		listView=(ListView) dialog.findViewById(R.id.AlarmPickerListView);
		Toolbar toolbar= (Toolbar) dialog.findViewById(R.id.AlarmPickerActionBar1);

		// The file button needs an activity to receive the chooser's result, so it appears only
		// for a HolderActivity, which openFilePicker casts to.
		if(context instanceof HolderActivity) {
			FloatingActionButton fileButton= (FloatingActionButton) dialog.findViewById(R.id.vid_0277);
			fileButton.setVisibility(View.VISIBLE);
			fileButton.setOnClickListener(v -> {
				openFilePicker(dialog, v);
			});
		}

		try{
			if(TextUtils.isEmpty(title))
				toolbar.setTitle("");
			else
				toolbar.setTitle(title);
		}
		catch(Exception ignored){}

		offline=!NetworkUtil.hasConnectionOrTv(context);
		// Until the two-argument constructor has finished, remote loading is skipped by treating
		// the picker as offline.
		if(!this.ready) {
			offline=true;
		}

		// A new list on every call keeps rows from an earlier dialog out; with the one-argument
		// constructor allSounds is null, so addAll throws and the list stays empty.
		items=new ArrayList<SoundEntry>();
		try{
			items.addAll(allSounds);
			if(remoteSounds!=null)
				items.addAll(remoteSounds);
		}
		catch(Exception ignored){}
		// The resource id 0 is never used, because getView inflates its own layout.
		listView.setAdapter(new SoundAdapter(context, 0, items));
		listView.setOnItemClickListener(itemClickListener);

	dialog.setCancelable(true);
		try{
			dialog.show();
		}
		catch(Exception ignored){}

		// Every dismissal, including Done, Cancel, back and the file button, releases the preview
		// player.
		dialog.setOnDismissListener(this::releasePlayer);

		// The manifest is fetched at most once per picker instance; later dialogs reuse the cached
		// list.
		if(!offline && remoteSounds==null){
			loadRemoteSounds();
		}
		

		//Event handlers are added
		dialog.findViewById(R.id.AlarmPickerDoneButton).setOnClickListener(v -> {
			// The lambda captures prefKey, defCode and the preferences object, so Done writes to
			// the file the dialog was opened with.
			saveSelection(preferences, prefKey, defCode, dialog, v);
		});

		dialog.findViewById(R.id.AlarmPickerCancelButton).setOnClickListener(v -> {
			cancelSelection(dialog, v);
		});
	}

	/**
	 * Sets remoteSounds to an empty list at once, then fetches and parses the manifest on a plain
	 * background thread. It swaps in the parsed list before calling onSuccess, and calls onSuccess
	 * straight away when there is no connection. A parse failure keeps whatever entries were added
	 * before it.
	 */
	public final void loadRemoteSounds() {
		remoteSounds=new ArrayList<SoundEntry>();
		if(!NetworkUtil.hasConnectionOrTv(context)){
			onSuccess(null);
			return;
		}
		new Thread(){ public void run(){
			ArrayList<SoundEntry> fetched=new ArrayList<SoundEntry>();
			String response=NetworkUtil.fetchTextFromUrl(NetworkUtil.buildPrimaryBase()+"/alarmsounds/manifest.json");
            try {
                JSONArray manifest = new JSONArray(response);
                for (int i=0; i<manifest.length(); i++){
                    JSONObject item = manifest.getJSONObject(i);
                    SoundEntry entry=new SoundEntry();
					entry.setId(-1);
					entry.setUrl(item.getString("url"));
					entry.setName(item.getString("name"));
					// Manifest names are appended to soundDir; a name that resolves outside that
					// directory is skipped, so every download target stays inside
					// files/uyarisesleri.
					String target = soundDir + entry.getName();
					if (!isInSoundDir(target))
						continue;
					entry.setPath(target);
					fetched.add(entry);

                }
            } catch (Exception e) {
            }
			remoteSounds=fetched;
			onSuccess(null);
		}}.start();
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
	 * stops a sibling directory such as "uyarisesleri2" from passing as inside.
	 */
	private boolean isInSoundDir(String path) throws IOException {
		String base = new File(soundDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Appends the remote entries only when the first of them is not already in items, so repeated
	 * onSuccess calls add no duplicate rows; an empty remote list throws on get(0), and that is
	 * ignored.
	 */
	private void refreshAdapter() {
		try{
			if(remoteSounds!=null && !items.contains(remoteSounds.get(0))) {
				items.addAll(remoteSounds);
			}
		}
		catch (Exception e){}
		try{
			((SoundAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
		catch (Exception e){}
	}

	/**
	 * Dismisses the picker, then launches the system document chooser with request code 529;
	 * nothing in this class reads the result.
	 */
	private void openFilePicker(Dialog d, View v) {
		Intent intent =new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		String[] mimetypes = {"file/.mp3","audio/mpeg3", "audio/mpeg3", "audio/mpeg"};

		// The wildcard type together with EXTRA_MIME_TYPES lets the chooser accept the intent
		// while filtering by the listed types.
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
		d.dismiss();
		pickingFile=true;
		((HolderActivity)context).startActivityForResult(intent, 529);
	}

	/**
	 * Target of the dismiss listener; errors from a player in a bad state are logged, and the
	 * reference is cleared only when release succeeds.
	 */
	private void releasePlayer(DialogInterface d) {
		try {
			if (player != null) {
				if (player.isPlaying())
					player.stop();
				player.release();
				player = null;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes the choice under prefKey and its path under prefKey+"path". Bundled ids and silence
	 * clear the path, a custom file stores both values, and anything else stores the key's
	 * default. A custom choice whose file has vanished writes nothing, but the dialog still closes
	 * and the warning files are still rebuilt.
	 */
	private void saveSelection(SharedPreferences preferences, String prefKey, String defcode, Dialog dialog, View v) {

		SharedPreferences.Editor editor = preferences.edit();
		if(selected.id ==-99 || (selected.id>-1 && selected.id <21)){
			editor.putString(prefKey+"path", "");
			editor.putInt(prefKey, selected.id);
		}
		else if(selected.id==-1 && !TextUtils.isEmpty(selected.path)) {
			if (new File(selected.path).exists()) {
				editor.putString(prefKey + "path", selected.path);
				editor.putInt(prefKey, selected.id);
			} else {
				Toast.makeText(context, "Internal Error! File not found exception", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			editor.putString(prefKey+"path", "");
			editor.putInt(prefKey, getDefaultSoundIndex(prefKey, defcode));
		}

		editor.apply();

		if(player!=null){
			try {
				if (player.isPlaying())
					player.stop();
				player.release();
				player = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		// apply has already updated the in-memory preferences, so the callback sees the new value.
		if(callback!=null)
			callback.onDone();

		try{
			dialog.dismiss();
		}
		catch(Exception ignored){}

		// Regenerates every file under files/uyari for the current profile, passing the country
		// code as defCode for the default indexes.
		PrayerTimesManager manager = new PrayerTimesManager(context);
		prepareWarningSounds(context, manager.getCalcParams().getCountryCode());
	}

	/**
	 * Leaves the preferences untouched; the dismiss listener would also release the player, so
	 * this release simply runs first.
	 */
	private void cancelSelection(Dialog dialog, View v) {
		if(player!=null){
			try {
				if (player.isPlaying())
					player.stop();
				player.release();
				player = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		try{
			dialog.dismiss();
		}
		catch(Exception ignored){}
	}

	/**
	 * Opens the picker bound to the HATIRLATICILAR file.
	 */
	public void showReminderPicker(String key, String title, String defCode) {
		showPicker(key, title, "HATIRLATICILAR", defCode);
	}

	/**
	 * Builds only the labels, so allSounds and soundDir stay null and ready stays false; this is
	 * enough for createPlayer, getSoundUri and getTitle.
	 */
	public AlarmSoundPicker(Context context){
		this.context = context;
		try{
			labels=new String[] { context.getString(R.string.kara), context.getString(R.string.maturidi), context.getString(R.string.sabah_ezan_huzur_maturidi), context.getString(R.string.erivan), 
			context.getString(R.string.isfahan), context.getString(R.string.sabah_ezan_huzur_beyati), context.getString(R.string.imsak_maturidi_eski), context.getString(R.string.sabah_ns5_uyari), 
			context.getString(R.string.sabah_ns6_uyari), context.getString(R.string.imsak_maturidi_yeni), context.getString(R.string.ogle_ezan_huzur_tragimiddin), context.getString(R.string.ogle_ezan_hicaz), 
			context.getString(R.string.ogle_ezan_huzur_rast), context.getString(R.string.ogle_ezan_huzur_segah), context.getString(R.string.ogle_ezan_huzur_mahur), context.getString(R.string.ikindi_kabe), 
			context.getString(R.string.yatsi_ezan_huzur_necdifuad), context.getString(R.string.yatsi_kabe), context.getString(R.string.yatsi_ezan_huzur_suzinak), context.getString(R.string.yatsi_ezan_huzur_gulizar), 
					"Makkah"

			};
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Builds allSounds in a fixed order: silence, the 21 bundled entries, mp3 files in
	 * files/uyarisesleri, and then those in the external "sesler" directory. It also marks the
	 * picker ready.
	 */
	public AlarmSoundPicker(Context context, boolean loadSounds){
		try {
		this.context = context;
		try{
			labels=new String[] { context.getString(R.string.kara), context.getString(R.string.maturidi), context.getString(R.string.sabah_ezan_huzur_maturidi), context.getString(R.string.erivan), 
			context.getString(R.string.isfahan), context.getString(R.string.sabah_ezan_huzur_beyati), context.getString(R.string.imsak_maturidi_eski), context.getString(R.string.sabah_ns5_uyari), 
			context.getString(R.string.sabah_ns6_uyari), context.getString(R.string.imsak_maturidi_yeni), context.getString(R.string.ogle_ezan_huzur_tragimiddin), context.getString(R.string.ogle_ezan_hicaz), 
			context.getString(R.string.ogle_ezan_huzur_rast), context.getString(R.string.ogle_ezan_huzur_segah), context.getString(R.string.ogle_ezan_huzur_mahur), context.getString(R.string.ikindi_kabe), 
			context.getString(R.string.yatsi_ezan_huzur_necdifuad), context.getString(R.string.yatsi_kabe), context.getString(R.string.yatsi_ezan_huzur_suzinak), context.getString(R.string.yatsi_ezan_huzur_gulizar), 
					"Makkah"

			};
		}
		catch(Exception e){e.printStackTrace();}
		//Collect all standard names
		allSounds=new ArrayList<SoundEntry>();
		SoundEntry default_=new SoundEntry();
		default_.setId(-99);
		default_.setName("Ses yok / Silence");
		allSounds.add(default_);
		// Ids 0..20 equal the index into labels and soundResIds.
		for(int a=0; a<21; a++){
			SoundEntry entry=new SoundEntry();
			entry.setId(a);
			entry.setName(labels[a]);
			entry.setPath("");
			allSounds.add(entry);
		}
		ready=true;

		//Now collect all local files
		soundDir = context.getFilesDir() + "/uyarisesleri/";
		File soundDirFile=new File(soundDir);
		// A .nomedia file makes the system media scanner skip this directory's sound files.
		if(!soundDirFile.exists()) soundDirFile.mkdirs();
		File noMediaFile=new File(soundDir, ".nomedia");
		if(!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		File[] files = new File(soundDir).listFiles();
		if (files != null) {
			for (File f : files){
				// The extension is the last dot-separated part, and only exactly "mp3" or "MP3"
				// passes, so "a.Mp3" is skipped.
				String[] id=f.getName().split("\\.");
				if(!id[id.length-1].equals("mp3")  && !id[id.length-1].equals("MP3"))
					continue;
				SoundEntry entry=new SoundEntry();
				entry.setName(f.getName());
				entry.setPath(f.getPath());
				entry.setId(-1);
				allSounds.add(entry);
			}
		}


		loadLocalSounds();


	}
	catch (Exception e2){
		e2.printStackTrace();
	}
	}

	/**
	 * Adds mp3 files from the app's external "sesler" directory; a directory that had to be
	 * created is empty, so nothing is listed from it. Any failure, such as no external storage,
	 * leaves the entries added so far.
	 */
	public final void loadLocalSounds() {
		try{

			File f=context.getExternalFilesDir("sesler");
			if(!f.exists())
				f.mkdirs();
			else{
				for (File ff : Objects.requireNonNull(f.listFiles())){
					String[] id=ff.getName().split("\\.");
					if(!id[id.length-1].equals("mp3")  && !id[id.length-1].equals("MP3"))
						continue;
					SoundEntry entry=new SoundEntry();
					entry.setName(ff.getName());
					entry.setPath(ff.getPath());
					entry.setId(-1);
					allSounds.add(entry);
				}
			}
		}
		catch(Exception e){}
	}

	/**
	 * Indexes 0..5 name the uyari entries and 6..10 the ezan entries, which is the reverse of
	 * getSoundKey, where the ezan slots come first; any other value gives an empty title.
	 */
	public String getTitle(int i) {
		String title = "";
		switch(i){
			case 0: title= (context.getString(R.string.imsak) + " " + context.getString(R.string.uyari)); break;
			case 1: title= (context.getString(R.string.gunes) + " " + context.getString(R.string.uyari)); break;
			case 2: title= (context.getString(R.string.vakit_ogle) + " " + context.getString(R.string.uyari)); break;
			case 3: title= (context.getString(R.string.vakit_ikindi) + " " + context.getString(R.string.uyari)); break;
			case 4: title= (context.getString(R.string.vakit_aksam) + " " + context.getString(R.string.uyari)); break;
			case 5: title= (context.getString(R.string.vakit_yatsi) + " " + context.getString(R.string.uyari)); break;
			case 6: title= context.getString(R.string.sabah) + " " + context.getString(R.string.ezan); break;
			case 7: title= ( context.getString(R.string.ogle) + " " + context.getString(R.string.ezan)); break;
			case 8: title= (context.getString(R.string.ikindi) + " " + context.getString(R.string.ezan)); break;
			case 9: title= (context.getString(R.string.aksam) + " " + context.getString(R.string.ezan)); break;
			case 10: title= (context.getString(R.string.yatsi) + " " + context.getString(R.string.ezan)); break;
			
		}
		return title;
	}
	

	/**
	 * Only one listener is held, and saveSelection calls it after writing.
	 */
	public void setCallback(OnDoneListener callback) {
		this.callback = callback;
	}

	/**
	 * May be called from a background thread, so the refresh is posted with runOnUiThread; with a
	 * context that is not an activity, nothing is refreshed.
	 */
	@Override
	public void onSuccess(Object o) {
		offline=true;
		if(context instanceof AppCompatActivity)
			((AppCompatActivity) context).runOnUiThread(this::refreshAdapter);
	}
}
