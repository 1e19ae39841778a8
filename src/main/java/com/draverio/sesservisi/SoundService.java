/*
 * Bound service that hosts sound players for client processes through one binder stub. openSession
 * hands out an int id, links to the client's death and stores a SoundPlayer under that id in a
 * SparseArray. Most other calls look the player up by id and forward to it. Binder calls and the
 * death callback touch the map while holding the binder object's lock, but the forwarded player
 * call runs outside it. A session ends through endSession, through client death or in onDestroy,
 * and each path goes through stopAndRemove.
 */
package com.draverio.sesservisi;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.zennenix.sdk.core.zz.ClientDeathCallback;
import com.zennenix.sdk.core.zz.e30;
import com.zennenix.sdk.core.zz.SoundPlayer;
import com.zennenix.sdk.core.zz.f30;
import com.zennenix.sdk.core.zz.g30;
import com.zennenix.sdk.core.zz.h30;
import com.zennenix.sdk.core.zz.i30;
import com.zennenix.sdk.core.zz.j30;
import com.zennenix.sdk.core.zz.k30;
import com.zennenix.sdk.core.zz.l30;
import com.zennenix.sdk.core.zz.SoundServiceInterface;

/**
 * Hosts one SoundPlayer per client and addresses each one by an int id that the binder passes as a
 * long.
 */
public class SoundService extends Service {

    /** This is the object that receives interactions from clients */
    public final SoundServiceInterface.Stub binder = new SoundServiceInterface.Stub() {




        // The id must belong to an open session: the looked-up player is used without a null
        // check, as in pause, prepare, prepareAsync, getDuration, getCurrentPosition and getPitch.
        @Override
        public void reset(long id)
        {
            SoundPlayer player;

            // This locks the binder object, which is the same lock used by openSession and
            // endSession when they add and remove players.
            synchronized (this) {
                player = players.get((int) id);
            }
            player.reset();

        }


        @Override
        public void pause(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            player.pause();

        }

        @Override
        public void start(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            // An unknown or ended id is ignored here and in the other methods that check for null.
            if(player!=null)
                player.start();

        }

        @Override
        public void J(long id,boolean mode)
        {

        }

        @Override
        public boolean isPlaying(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            // An unknown id reports not playing instead of failing.
            if (player == null) return false;

            return player.isPlaying();

        }

        @Override
        public void prepare(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            player.prepare();

        }

        @Override
        public void prepareAsync(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            player.prepareAsync();

        }

        @Override
        public void setVolume(long id,float dns,float dgs)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.setVolume(dns,dgs);

        }

        @Override
        public void setSpeed(long id,float oran)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.setSpeed(oran);

        }

        @Override
        public void stop(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.stop();

        }

        // The path and Uri overloads both forward the source unchanged.
        @Override
        public void setDataSource(long id,String dosyayolu)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.setDataSource(dosyayolu);

        }

        @Override
        public void setDataSource(long id,Uri sesuri)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.setDataSource(sesuri);

        }

        @Override
        public int getDuration(long id)
        {
            SoundPlayer player;
            synchronized (this) {
                player = players.get((int) id);
            }

            return player.getDuration();

        }

        @Override
        public int getCurrentPosition(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            return player.getCurrentPosition();

        }

        @Override
        public float getSpeed(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            // Returns 0 for an unknown id.
            if (player == null) return 0f;
            return player.getSpeed();

        }

        @Override
        public float getPitch(long id)
        {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            return player.getPitch();

        }

        @Override
        public long openSession(ClientDeathCallback balbumda)
        {
            // Ids come from a static counter, so they keep rising across sessions and service
            // instances and are not handed out twice.
            int id = nextId();

            try {
                // If the client process dies, its player is stopped and removed. A RemoteException
                // here means the client is already gone, so no player is created.
                balbumda.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        onPlayerDied(id);
                    }
                }, 0);
            } catch (RemoteException e) {
                // The caller still gets an id, but every lookup for it finds no player.
                return id;
            }

            // create player
            synchronized (this) {
                // append fits here because each new id is larger than every existing key.
                players.append(id,new SoundPlayer(SoundService.this,balbumda));
            }
            return id;
        }

        @Override
        public void seekTo(long id,int bmod) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.seekTo(bmod);

        }

        // Returns -1 without touching any player; j0, m1, u1, o1, v and I0 below likewise return
        // fixed values and ignore the id.
        @Override
        public int b1() {

            return -1;
        }

        @Override
        public float j0(long id) {
            return 0.5f;
        }

        @Override
        public boolean m1(long id) {

            return true;
        }

        @Override
        public boolean u1(long id) {
            return true;
        }


        // Stores the listener in the player's field r; the id must be open because there is no
        // null check, and the same holds for i0 and p0.
        @Override
        public void V0(long id, f30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
                player.r=blistener;

        }

        @Override
        public void b0(long id, f30 blistener) {

        }

        @Override
        public void D(long id, int akon) {

        }

        @Override
        public boolean o1(long id) {
            return false;
        }

        @Override
        public void setPitch(long id, float oran) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.setPitch(oran);

        }

        // Each listener type has one setter that stores into a single SoundPlayer field (w here)
        // and one method that does nothing, such as J0 for k30.
        @Override
        public void K0(long id, k30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.w=blistener;
        }

        @Override
        public void J0(long id, k30 blistener) {

        }

        @Override
        public void T(long id, boolean doyuklemesira) {

        }



        @Override
        public void i0(long id, e30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
                player.s=blistener;

        }

        @Override
        public void h1(long id, e30 bilmem) {

        }

        @Override
        public void c1(long id, h30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.t=blistener;
        }

        @Override
        public void N0(long id, h30 blistener) {

        }

        @Override
        public void Z(long id, i30 blistener) {

        }

        @Override
        public void S(long id, i30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.u=blistener;
        }

        @Override
        public void b(long id, j30 blistener) {

        }

        @Override
        public void v1(long id, j30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.v=blistener;
        }

        @Override
        public void a0(long id, l30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
            if(player!=null)
                player.x=blistener;
        }

        @Override
        public void H(long id, l30 blistener) {

        }

        @Override
        public void K(long id, g30 blistener) {

        }

        @Override
        public void p0(long id, g30 blistener) {
            SoundPlayer player;

            synchronized (this) {
                player = players.get((int) id);
            }
                player.q=blistener;

        }


        @Override
        public void L(long id, int channelid) {

        }

        @Override
        public String v()
        {
           return "";
        }

        @Override
        public float I0(long id)
        {
            return 2.0f;
        }

        @Override
        public void z(long id,float volume) {

        }

        // Releases and removes the player under the binder lock; an unknown id does nothing.
        @Override
        public void endSession(long id) {
            synchronized (this) {
                stopAndRemove((int) id);
            }

        }
    };
    /**
     * Next id to hand out; static, so every service instance in the process shares it.
     */
    public static int counter = 0;
    /**
     * Created in onCreate and keyed by session id; binder calls reach it only under the binder
     * lock.
     */
    public SparseArray<SoundPlayer> players;
    /**
     * Takes no lock itself; onPlayerDied takes the binder lock before calling it.
     */
    public final void removePlayerById(long id)
    {
        stopAndRemove((int) id);
    }

    /**
     * The player is stopped with release() before it is deleted. An unknown key does nothing.
     */
    public final void stopAndRemove(int key) {
        SoundPlayer player = players.get(key);
        if (player != null) {
            player.release();
            players.delete(key);
        }
    }


    /**
     * The class lock gives concurrent openSession calls distinct ids.
     */
    public static synchronized int nextId() {

        return counter++;}

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets this same stub.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        players = new SparseArray<SoundPlayer>();
    }

    @Override
    public void onDestroy() {

        // Visits every id handed out so far and releases any player still registered; ids already
        // removed are skipped by the null check in stopAndRemove.
        for (int i = 0; i < counter; i++)
            stopAndRemove(i);
    }

    /**
     * Called from the death recipient on a binder thread, so it takes the same lock the stub
     * methods use.
     */
    private void onPlayerDied(long id) {
        synchronized (binder) {
            removePlayerById(id);
        }
    }
}
