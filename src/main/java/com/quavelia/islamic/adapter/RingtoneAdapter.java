/*
 * Shows each ringtone as a row with its name, a play/stop button, a progress seekbar and two
 * buttons that set it as the phone's or a contact's ringtone. One MediaPlayer serves all rows:
 * playingPosition says which row owns it, startPlayback always stops the previous player first,
 * and onPrepared starts a 100 ms handler loop that rebinds the playing row with a "progress"
 * payload so onBindViewHolder refreshes its seekbar. Setting a ringtone stores the choice in
 * RingtoneData, then either requests missing permissions with code 101 or calls
 * RingtoneActivity.downloadIfPermitted at once.
 */
package com.quavelia.islamic.adapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.islamic.R;
import com.quavelia.islamic.RingtoneActivity;
import com.quavelia.islamic.helper.ProgressSeekbar;
import com.quavelia.islamic.helper.RingtoneData;
import com.quavelia.islamic.model.Ringtone;

import java.io.IOException;
import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.ViewHolder> implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/**
	 * Requested together as one batch whenever any single one of them is not yet granted.
	 */
	public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_SETTINGS};

	public ArrayList<Ringtone> ringtoneList = new ArrayList<>();
	public RingtoneActivity activity;
	public MediaPlayer mediaPlayer;
	/**
	 * -1 means no row owns the player; otherwise it is the row whose button reads Stop, from
	 * startPlayback until stopPlayback.
	 */
	public int playingPosition = -1;
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates the
	 * adapter.
	 */
	public Handler handler = new Handler();

	/**
	 * Rebinds the playing row every 100 ms; onBindViewHolder then reads duration and position from
	 * mediaPlayer. Started in onPrepared and ended only by removeCallbacks in stopPlayback.
	 */
	public Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			notifyItemChanged(playingPosition, "progress");
			handler.postDelayed(this, 100);
		}
	};

	public RingtoneAdapter(RingtoneActivity activity) {
		this.activity = activity;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView name;
		public TextView play;
		public ProgressSeekbar seekbar;

		public ViewHolder(View view) {
			super(view);
			name = view.findViewById(R.id.tv_name);
			play = view.findViewById(R.id.btn_play);
			seekbar = view.findViewById(R.id.seekbar);
			play.setOnClickListener(this);
			view.findViewById(R.id.btn_ringtone).setOnClickListener(this);
			view.findViewById(R.id.btn_contact).setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// A play tap on the row that is already playing stops it, and a play tap on any other
			// row moves playback there. The two set-buttons go to setRingtone, with forContact
			// true only for btn_contact.
			int position = getAdapterPosition();
			if (view != play) {
				setRingtone(ringtoneList.get(position), view.getId() == R.id.btn_contact);
			} else if (position == playingPosition) {
				stopPlayback();
			} else {
				startPlayback(position);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_ringtone, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// True only when this row owns the player and it has started. Before onPrepared the player
		// is not playing, so a row that was just tapped shows Stop with an empty seekbar.
		// mediaPlayer is only read when position equals playingPosition, and that is -1 whenever
		// mediaPlayer is null.
		boolean playing = position == playingPosition && mediaPlayer.isPlaying();
		holder.name.setText(ringtoneList.get(position).name);
		holder.play.setText(position == playingPosition ? R.string.stop : R.string.play);
		// Both values are in milliseconds. For example, a 2000 ms clip one second in gives max
		// 2000 and progress about 1000, while every other row shows 0 of 0.
		holder.seekbar.setMax(playing ? mediaPlayer.getDuration() : 0);
		holder.seekbar.setProgress(playing ? mediaPlayer.getCurrentPosition() : 0);
	}

	@Override
	public int getItemCount() {
		return ringtoneList.size();
	}

	public void startPlayback(int position) {
		// Releases any earlier player and rebinds its row before this row takes over.
		stopPlayback();
		playingPosition = position;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(ringtoneList.get(position).url);
			// Preparation is asynchronous, so sound and the progress loop only begin in
			// onPrepared; this rebind only turns the button to Stop.
			mediaPlayer.prepareAsync();
			notifyItemChanged(position, "progress");
		} catch (IOException e) {
			e.printStackTrace();
			// A refused data source releases the new player and returns the row to Play.
			stopPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
		// The progress loop begins only once the player is actually running.
		handler.post(progressRunnable);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// When the clip ends, the row goes back to Play and its seekbar to 0.
		stopPlayback();
	}

	public void stopPlayback() {
		// The callback is removed first so the loop cannot rebind a row after its player is gone.
		// Without a player nothing else happens, so a second call changes nothing.
		handler.removeCallbacks(progressRunnable);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			// The rebind runs on a later layout pass, and by then playingPosition is -1, so the
			// row shows Play and an empty seekbar.
			notifyItemChanged(playingPosition, "progress");
			playingPosition = -1;
		}
	}

	/**
	 * The choice is kept in RingtoneData's statics because the permission result arrives later,
	 * and SetRingtoneTask reads the ringtone from there.
	 */
	public void setRingtone(Ringtone ringtone, boolean forContact) {
		RingtoneData.ringtone = ringtone;
		RingtoneData.forContact = forContact;
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				// One missing permission asks for all three; the flow then continues in the
				// activity's result callback for code 101, not here.
				ActivityCompat.requestPermissions(activity, PERMISSIONS, 101);
				return;
			}
		}
		RingtoneActivity.downloadIfPermitted();
	}
}
