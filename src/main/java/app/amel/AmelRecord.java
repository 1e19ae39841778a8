/*
 * Models one tracked item stored as an AmelListesi row and keeps its AmelGecmisi history in step.
 * Callers fill the fields through setters. refreshState then works out dueToday and doneToday for
 * the current local midnight and applies resets, while markDone and undoDone add or remove today's
 * history row and adjust GerceklesenAdet. loadStats sums the history into week-span, month-span
 * and all-time figures. Every database step opens a fresh AmelDatabaseHelper and closes it, and
 * loadStats is started on its own thread after markDone, undoDone and refreshState, so the stat
 * fields change after those calls return. Branching is chiefly on tur and periodTuru.
 */
package app.amel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

public class AmelRecord {
    public String aciklama;
    public int adet;
    /**
     * Goal for the span from the first of the month (or startDate's midnight, if later) up to
     * today, set by loadStats and returned by getWeekTarget; aylikyapilan is the history sum over
     * the same span.
     */
    public int aylikhedef;
    public int aylikyapilan;
    public Context context;
    public boolean dueToday;
    public boolean doneToday;
    /**
     * Midnight of the next weekday listed in periodValues, set by refreshState only when
     * periodTuru is 0 and today is not listed.
     */
    public Date guncelSoru;
    /**
     * Goal for the span from the latest Sunday (or startDate's midnight, if later) up to today,
     * set by loadStats; gunlukyapilan is the history sum over that span.
     */
    public int gunlukhedef;
    public int gunlukyapilan;
    /**
     * For tur 1, refreshState overwrites this with the number of SunnetListesi rows.
     */
    public int hedef;
    public int id;
    public String isim;
    public int periodTuru;
    /**
     * Weekday digits, 0 for Sunday through 6, tested with String.contains; the constructor's
     * default "," holds no digit, so under periodTuru 0 no day counts as due.
     */
    public String periodValues;
    /**
     * For tur 0, raised by markDone and set to 0 by refreshState after a missed day; for tur 2 to
     * 4, the yapilan level at which refreshState restarts the count.
     */
    public int sayfasayisi;
    public int sayfasayisi2;
    public Date sonSoru;
    public Date startDate;
    /**
     * Per-call amount for tur 2 to 4 in markDone and undoDone; 0 or less means adet is used
     * instead.
     */
    public int tekrar;
    public int tur;
    /**
     * Per-call amount for tur 1; 0 or less means hedef is used instead. refreshState loads it from
     * today's history row.
     */
    public int yapilacakTekrar;
    public int yapilan;
    /**
     * Sum of every history row for this id, with no date limit.
     */
    public int yillikyapilan;

    /**
     * Entry point for the background threads started by undoDone, markDone and refreshState; it
     * only runs loadStats on the given record.
     */
    public static void reloadStats(AmelRecord record) {
        record.loadStats();
    }

    /**
     * sonSoru is left null here, so setLastDate must be called before refreshState, which reads
     * it.
     */
    public AmelRecord(Context context) {
        this.id = 0;
        this.sayfasayisi = 100;
        this.sayfasayisi2 = 0;
        this.yapilan = 0;
        this.adet = 1;
        this.periodTuru = 0;
        this.tekrar = 0;
        this.yapilacakTekrar = 0;
        this.hedef = 0;
        this.isim = "";
        this.aciklama = "";
        this.periodValues = ",";
        this.startDate = new Date();
        this.dueToday = false;
        this.doneToday = false;
        this.context = context;
    }

    public void setNote(String aciklama) {
        this.aciklama = aciklama;
    }

    public void setAmount(int adet) {
        this.adet = adet;
    }

    public void setName(String isim) {
        this.isim = isim;
    }

    public void setStartPage(int sayfasayisi2) {
        this.sayfasayisi2 = sayfasayisi2;
    }

    public void setDoneCount(int yapilan) {
        this.yapilan = yapilan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStepAmount(int tekrar) {
        this.tekrar = tekrar;
    }

    public void setPeriodType(int periodTuru) {
        this.periodTuru = periodTuru;
    }

    public void setPeriodValues(String periodValues) {
        this.periodValues = periodValues;
    }

    public void setPages(int sayfasayisi) {
        this.sayfasayisi = sayfasayisi;
    }

    public void setPendingAmount(int yapilacakTekrar) {
        this.yapilacakTekrar = yapilacakTekrar;
    }

    /**
     * Sets sonSoru; refreshState compares it with today's midnight to work out doneToday.
     */
    public void setLastDate(Date sonSoru) {
        this.sonSoru = sonSoru;
    }

    public void setGoal(int hedef) {
        this.hedef = hedef;
    }

    public void setType(int tur) {
        this.tur = tur;
    }

    public String getNote() {
        return this.aciklama;
    }

    public int getAmount() {
        return this.adet;
    }

    public String getName() {
        return this.isim;
    }

    public int getWeekTarget() {
        return this.aylikhedef;
    }

    public int getWeekDone() {
        return this.aylikyapilan;
    }

    public int getStartPage() {
        return this.sayfasayisi2;
    }

    public int getDoneCount() {
        return this.yapilan;
    }

    /**
     * Returns gunlukhedef, the goal over the span that begins at the latest Sunday, as computed by
     * loadStats.
     */
    public int getDayTarget() {
        return this.gunlukhedef;
    }

    public int getDayDone() {
        return this.gunlukyapilan;
    }

    /**
     * Reverses today's completion: deletes the history row(s) dated today's midnight, lowers
     * GerceklesenAdet by the amount markDone would add for this tur, clears doneToday and reloads
     * stats on a new thread. Returns false when either SQL statement throws.
     */
    public boolean undoDone() {
        String updateSql;
        String deleteSql;
        Calendar instance = Calendar.getInstance();
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them
        // gives today's local midnight, the same Tarih value markDone writes, so the DELETE
        // matches its row.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        Date time = instance.getTime();
        int type = this.tur;
        // For tur 2 to 4, tekrar is subtracted when positive, otherwise adet, and the result is
        // clamped at zero. Example: yapilan 5, tekrar 0, adet 3 gives 2; a further undo gives -1,
        // stored as 0.
        if (type == 4 || type == 3 || type == 2) {
            int amount = this.tekrar;
            if (amount > 0) {
                this.yapilan = this.yapilan - amount;
            } else {
                this.yapilan = this.yapilan - this.adet;
            }
            int remaining = this.yapilan;
            if (remaining < 0) {
                this.yapilan = 0;
            }
            StringBuilder deleteBuilder = new StringBuilder();
            deleteBuilder.append("DELETE FROM AmelGecmisi WHERE AmelID=");
            deleteBuilder.append(this.id);
            deleteBuilder.append(" and Tarih=");
            deleteBuilder.append(time.getTime());
            String deleteStatement = deleteBuilder.toString();
            // SonSoru=0 can never equal today's midnight, so the next refreshState reads doneToday
            // as false.
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=0 WHERE ID=" + this.id;
            deleteSql = deleteStatement;
        } else if (type == 0) {
            int pages = this.sayfasayisi;
            this.sayfasayisi = pages - 1;
            this.yapilan = this.yapilan - this.adet;
            if (pages - 1 < 0) {
                this.sayfasayisi = 0;
            }
            StringBuilder deleteBuilder = new StringBuilder();
            deleteBuilder.append("DELETE FROM AmelGecmisi WHERE AmelID=");
            deleteBuilder.append(this.id);
            deleteBuilder.append(" and Tarih=");
            deleteBuilder.append(time.getTime());
            String deleteStatement = deleteBuilder.toString();
            StringBuilder updateBuilder = new StringBuilder();
            updateBuilder.append("UPDATE AmelListesi SET GerceklesenAdet=");
            updateBuilder.append(this.yapilan);
            updateBuilder.append(",SonSoru=");
            // SonSoru becomes yesterday's midnight. refreshState resets the pages only when more
            // than 86400000 ms have passed; here the gap is exactly 86400000, so the page count is
            // kept.
            updateBuilder.append(time.getTime() - 86400000);
            updateBuilder.append(",SayfaSayisi=");
            updateBuilder.append(this.sayfasayisi);
            updateBuilder.append(" WHERE ID=");
            updateBuilder.append(this.id);
            updateSql = updateBuilder.toString();
            deleteSql = deleteStatement;
        } else if (type != 1) {
            this.yapilan -= this.adet;
            if (this.yapilan < 0) {
                this.yapilan = 0;
            }
            StringBuilder deleteBuilder = new StringBuilder();
            deleteBuilder.append("DELETE FROM AmelGecmisi WHERE AmelID=");
            deleteBuilder.append(this.id);
            deleteBuilder.append(" and Tarih=");
            deleteBuilder.append(time.getTime());
            String deleteStatement = deleteBuilder.toString();
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=0 WHERE ID=" + this.id;
            deleteSql = deleteStatement;
        } else if (type == 1) {
            int amount = this.yapilacakTekrar;
            if (amount <= 0) {
                amount = this.hedef;
            }
            this.yapilan -= amount;
            if (this.yapilan < 0) {
                this.yapilan = 0;
            }
            StringBuilder deleteBuilder = new StringBuilder();
            deleteBuilder.append("DELETE FROM AmelGecmisi WHERE AmelID=");
            deleteBuilder.append(this.id);
            deleteBuilder.append(" and Tarih=");
            deleteBuilder.append(time.getTime());
            String deleteStatement = deleteBuilder.toString();
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=0 WHERE ID=" + this.id;
            deleteSql = deleteStatement;
        } else {
            updateSql = "";
            deleteSql = updateSql;
        }
        // The DELETE runs before the UPDATE; if it throws, the UPDATE is skipped and false is
        // returned, but the fields changed above keep their new values.
        SQLiteDatabase writableDatabase = new AmelDatabaseHelper(this.context).getWritableDatabase();
        boolean success = true;
        try {
            writableDatabase.execSQL(deleteSql);
            writableDatabase.execSQL(updateSql);
            if (this.tur == 1) {
                writableDatabase.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
            }
            this.yapilacakTekrar = 0;
        } catch (Exception e) {
            success = false;
        }
        // Cleared whether or not the SQL succeeded.
        this.doneToday = false;
        writableDatabase.close();
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AmelRecord.reloadStats(AmelRecord.this);
            }
        }).start();
        return success;
    }

    /**
     * History rows go first, then the item row. SQLite column names ignore case, so AmelId matches
     * the AmelID column. Exceptions are not caught here.
     */
    public void deleteItem() {
        SQLiteDatabase writableDatabase = new AmelDatabaseHelper(this.context).getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM AmelGecmisi WHERE AmelId=" + this.id + ";");
        writableDatabase.execSQL("DELETE FROM AmelListesi WHERE ID=" + this.id + ";");
        writableDatabase.close();
    }

    /**
     * Records one completion for today: adds a history row dated local midnight, raises
     * GerceklesenAdet and sets SonSoru to that midnight, which refreshState reads as done today.
     */
    public boolean markDone() {
        String updateSql;
        String insertSql;
        // Same local-midnight key as undoDone. Each call inserts a new row, so two calls on one
        // day leave two rows with equal Tarih, and undoDone's DELETE removes both.
        Calendar instance = Calendar.getInstance();
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        Date time = instance.getTime();
        int type = this.tur;
        // For tur 2 to 4 the amount is tekrar when positive, otherwise adet, and the history row's
        // Hedef is adet. Example: tekrar 0, adet 2, yapilan 4 gives yapilan 6 and a row with
        // Gerceklesen 2 and Hedef 2.
        if (type == 4 || type == 3 || type == 2) {
            int amount = this.tekrar;
            if (amount <= 0) {
                amount = this.adet;
            }
            this.yapilan += amount;
            insertSql = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES (" + this.id + "," + amount + "," + this.adet + ", " + time.getTime() + ")";
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=" + time.getTime() + " WHERE ID=" + this.id;
        } else if (type == 0) {
            this.sayfasayisi++;
            this.yapilan += this.adet;
            insertSql = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES (" + this.id + "," + this.adet + "," + this.hedef + ", " + time.getTime() + ")";
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=" + time.getTime() + ", SayfaSayisi=" + this.sayfasayisi + " WHERE ID=" + this.id;
        } else if (type != 1) {
            this.yapilan += this.adet;
            insertSql = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES (" + this.id + "," + this.adet + "," + this.hedef + ", " + time.getTime() + ")";
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=" + time.getTime() + " WHERE ID=" + this.id;
        } else if (type == 1) {
            int amount = this.yapilacakTekrar;
            if (amount <= 0) {
                amount = this.hedef;
            }
            this.yapilan += amount;
            insertSql = "INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES (" + this.id + "," + amount + "," + this.hedef + ", " + time.getTime() + ")";
            updateSql = "UPDATE AmelListesi SET GerceklesenAdet=" + this.yapilan + ",SonSoru=" + time.getTime() + " WHERE ID=" + this.id;
        } else {
            insertSql = "";
            updateSql = insertSql;
        }
        SQLiteDatabase writableDatabase = new AmelDatabaseHelper(this.context).getWritableDatabase();
        boolean success = true;
        try {
            writableDatabase.execSQL(insertSql);
            writableDatabase.execSQL(updateSql);
            // SunnetListesi rows get YapildiMi=1 only when yapilacakTekrar is 0, that is, when the
            // full hedef was added.
            if (this.tur == 1 && this.yapilacakTekrar == 0) {
                writableDatabase.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
            }
        } catch (Exception e) {
            success = false;
        }
        // Set to true even when the SQL failed and success is false.
        this.doneToday = true;
        writableDatabase.close();
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AmelRecord.reloadStats(AmelRecord.this);
            }
        }).start();
        return success;
    }

    /**
     * Writes the editable columns. The three strings go through bind arguments, so quotes in them
     * need no escaping, while the numbers are concatenated. Turu, BaslangicTarihi, GerceklesenAdet
     * and SonSoru are left untouched. Returns true every time; a failing statement throws instead.
     */
    public boolean updateItem() {
        SQLiteDatabase writableDatabase = new AmelDatabaseHelper(this.context).getWritableDatabase();
        writableDatabase.execSQL("UPDATE AmelListesi SET Adi=?, SayfaSayisi=" + this.sayfasayisi + ", BaslangicSayfasi=" + this.sayfasayisi2 + ", Adet=" + this.adet + ", Period=" + this.periodTuru + ", PeriodValues=?, Aciklama=? WHERE ID=" + this.id, new Object[]{this.isim, this.periodValues, this.aciklama});
        writableDatabase.close();
        return true;
    }

    /**
     * Computes two windows that end at today's midnight. The first starts at the latest Sunday and
     * feeds gunlukhedef and gunlukyapilan; the second starts on the first of the month and feeds
     * aylikhedef and aylikyapilan. Either start moves to startDate's midnight when that is later.
     * Sums come from AmelGecmisi.Gerceklesen; goals are adet, or hedef for tur 1, times the number
     * of qualifying days.
     */
    public final void loadStats() {
        Calendar instance = Calendar.getInstance();
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        Date date = instance.getTime();
        // Date.getDay counts 0 for Sunday to 6 for Saturday.
        int day = date.getDay();
        int dayOfMonth = instance.get(5);
        instance.get(6);
        // Goes back day whole days. On a Wednesday (3) it reaches Sunday's midnight; the int
        // product is at most 6 × 86400000 and fits.
        long weekStart = date.getTime() - day * 86400000;
        // Goes back dayOfMonth - 1 days in long arithmetic; day-of-month 10 goes back 9 days to
        // the first.
        long monthStart = date.getTime() - (dayOfMonth - 1) * 86400000L;
        int startDay;
        // An item started after Sunday counts from its own start day. Example: started Tuesday,
        // today Thursday gives startDay 2, so the loop below checks days 2 to 4.
        if (this.startDate.getTime() > weekStart) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(this.startDate.getTime());
            startCalendar.set(11, 0);
            startCalendar.set(12, 0);
            startCalendar.set(13, 0);
            startCalendar.set(14, 0);
            weekStart = startCalendar.getTimeInMillis();
            startDay = startCalendar.getTime().getDay();
        } else {
            startDay = 0;
        }
        if (this.startDate.getTime() > monthStart) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(this.startDate.getTime());
            startCalendar.set(11, 0);
            startCalendar.set(12, 0);
            startCalendar.set(13, 0);
            startCalendar.set(14, 0);
            monthStart = startCalendar.getTimeInMillis();
        }
        SQLiteDatabase readableDatabase = new AmelDatabaseHelper(this.context).getReadableDatabase();
        // Counts the weekdays from startDay to today that appear in periodValues. Example:
        // ",1,3,5," on a Thursday with startDay 0 matches 1 and 3; with adet 2 the goal is 4.
        if (this.periodTuru == 0) {
            int matchingDays = 0;
            for (; startDay <= date.getDay(); startDay++) {
                if (this.periodValues.contains("" + startDay)) {
                    matchingDays++;
                }
            }
            if (this.tur == 1) {
                this.gunlukhedef = this.hedef * matchingDays;
            } else {
                this.gunlukhedef = this.adet * matchingDays;
            }
            // Tarih values are midnights, so the inclusive upper bound of midnight + 1 takes in
            // today's row. An aggregate query without GROUP BY returns exactly one row, so
            // moveToNext succeeds.
            Cursor cursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + weekStart + " AND " + (1 + date.getTime()) + " AND AmelId=" + this.id, null);
            if (cursor.moveToNext()) {
                this.gunlukyapilan = cursor.getInt(0);
            }
            cursor.close();
        } else {
            // For periodTuru other than 0, the goal for this window is just adet.
            this.gunlukhedef = this.adet;
            Cursor cursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + weekStart + " AND " + (1 + date.getTime()) + " AND AmelId=" + this.id, null);
            if (cursor.moveToNext()) {
                this.gunlukyapilan = cursor.getInt(0);
            }
            cursor.close();
        }
        // Days from monthStart to today inclusive. A monthStart on the 1st and today the 10th give
        // 9 + 1 = 10.
        int monthDays = Integer.parseInt("" + ((date.getTime() - monthStart) / 86400000)) + 1;
        int period = this.periodTuru;
        if (period == 0) {
            int matchingDays = 0;
            // Each day's weekday comes from monthStart plus dayIndex days, then is tested against
            // periodValues as in the week window.
            for (int dayIndex = 0; dayIndex < monthDays; dayIndex++) {
                if (this.periodValues.contains("" + new Date((dayIndex * 86400000L) + monthStart).getDay())) {
                    matchingDays++;
                }
            }
            if (this.tur == 1) {
                this.aylikhedef = this.hedef * matchingDays;
            } else {
                this.aylikhedef = matchingDays * this.adet;
            }
            Cursor cursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + monthStart + " AND " + (1 + date.getTime()) + " AND AmelId=" + this.id, null);
            if (cursor.moveToNext()) {
                this.aylikyapilan = cursor.getInt(0);
            }
            cursor.close();
        } else if (period == 1) {
            instance.setTimeInMillis(monthStart);
            int startWeek = instance.get(4);
            instance.setTimeInMillis(date.getTime());
            // Goal is the number of week-of-month values (field 4) touched so far this month times
            // adet. Weeks 2 to 4 give 3 × adet.
            this.aylikhedef = ((instance.get(4) - startWeek) + 1) * this.adet;
            Cursor cursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + monthStart + " AND " + (1 + date.getTime()) + " AND AmelId=" + this.id, null);
            if (cursor.moveToNext()) {
                this.aylikyapilan = cursor.getInt(0);
            }
            cursor.close();
        } else {
            this.aylikhedef = this.adet;
            Cursor cursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + monthStart + " AND " + (1 + date.getTime()) + " AND AmelId=" + this.id, null);
            if (cursor.moveToNext()) {
                this.aylikyapilan = cursor.getInt(0);
            }
            cursor.close();
        }
        // No date filter, so this is the all-time sum for the item.
        Cursor totalCursor = readableDatabase.rawQuery("SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet FROM AmelGecmisi WHERE AmelId=" + this.id, null);
        if (totalCursor.moveToNext()) {
            this.yillikyapilan = totalCursor.getInt(0);
        }
        totalCursor.close();
        readableDatabase.close();
        // Goals below zero, for example from a negative adet, are stored as 0.
        int monthlyGoal = this.aylikhedef;
        if (monthlyGoal < 0) {
            this.aylikhedef = 0;
        }
        if (this.gunlukhedef < 0) {
            this.gunlukhedef = 0;
        }
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public int getPeriodType() {
        return this.periodTuru;
    }

    public String getPeriodValues() {
        return this.periodValues;
    }

    public int getPages() {
        return this.sayfasayisi;
    }

    public int getPendingAmount() {
        return this.yapilacakTekrar;
    }

    public int getGoal() {
        return this.hedef;
    }

    public int getTotalDone() {
        return this.yillikyapilan;
    }

    public int getType() {
        return this.tur;
    }

    /**
     * Recomputes dueToday and doneToday for today's local midnight and refreshes hedef and
     * yapilacakTekrar for tur 1. It also applies two resets: tur 0 zeroes SayfaSayisi when the
     * last completion is more than a day old, and tur 2 to 4 restart GerceklesenAdet and
     * BaslangicTarihi once yapilan reaches sayfasayisi. It ends by starting loadStats on a new
     * thread. Any exception is printed, and the remaining steps are skipped.
     */
    public void refreshState() {
        try {
            Calendar instance = Calendar.getInstance();
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            Date time = instance.getTime();
            int day = time.getDay();
            int dayOfMonth = instance.get(5);
            // DAY_OF_YEAR is 1-based, so day 40 gives 39 days back to the first day of the year.
            int dayOfYear = instance.get(6) - 1;
            long weekStart = time.getTime() - (day * 86400000);
            long monthStart = time.getTime() - ((dayOfMonth - 1) * 86400000L);
            long yearStart = time.getTime() - (dayOfYear * 86400000L);
            AmelDatabaseHelper amelDatabaseHelper = new AmelDatabaseHelper(this.context);
            SQLiteDatabase readableDatabase = amelDatabaseHelper.getReadableDatabase();
            if (this.periodTuru == 0) {
                // Due when today's weekday digit appears in periodValues.
                if (this.periodValues.contains("" + day)) {
                    this.dueToday = true;
                } else {
                    // Otherwise steps forward day by day, wrapping 7 to 0, for at most 7 days,
                    // leaving guncelSoru on the next listed day. Example: ",1," on a Saturday (6)
                    // checks 0, then stops at 1, two days ahead.
                    this.guncelSoru = new Date(time.getTime());
                    while (!this.periodValues.contains("" + day) && this.guncelSoru.getTime() - time.getTime() < 7 * 86400000L) {
                        day++;
                        this.guncelSoru.setTime(this.guncelSoru.getTime() + 86400000);
                        if (day == 7) {
                            day = 0;
                        }
                    }
                    this.dueToday = false;
                }
            } else {
                // For periodTuru 1, 2 or 3 the window is the week, month or year, ending one
                // millisecond before today's midnight so today's row is excluded. The item is due
                // while that earlier sum is below adet; for example, a weekly sum of 2 with adet 3
                // is due.
                String query = "";
                if (this.periodTuru == 1) {
                    query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + weekStart + " AND " + (time.getTime() - 1) + " AND AmelId=" + this.id;
                }
                if (this.periodTuru == 2) {
                    query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + monthStart + " AND " + (time.getTime() - 1) + " AND AmelId=" + this.id;
                }
                if (this.periodTuru == 3) {
                    query = "SELECT sum(AmelGecmisi.Gerceklesen) AS ToplamAdet, SUM(AmelGecmisi.Hedef) AS ToplamHedef, count(AmelGecmisi.AmelID) as GunSayisi FROM AmelGecmisi WHERE AmelGecmisi.Tarih BETWEEN " + yearStart + " AND " + (time.getTime() - 1) + " AND AmelId=" + this.id;
                }
                Cursor cursor = readableDatabase.rawQuery(query, null);
                cursor.moveToNext();
                int columnIndex = 0;
                if (cursor.getCount() > 0) {
                    columnIndex = cursor.getInt(cursor.getColumnIndex("ToplamAdet"));
                }
                cursor.close();
                this.dueToday = columnIndex < this.adet;
            }
            // Exact equality: only a SonSoru equal to today's midnight, as markDone writes it,
            // counts as done.
            this.doneToday = this.sonSoru.getTime() == time.getTime();
            if (this.tur == 1) {
                Cursor countCursor = readableDatabase.rawQuery("SELECT COUNT(ID) FROM SunnetListesi", null);
                if (countCursor.moveToFirst()) {
                    this.hedef = countCursor.getInt(0);
                }
                countCursor.close();
            }
            readableDatabase.close();
            // Cleared before the tur 1 block below, which may set it again.
            this.yapilacakTekrar = 0;
            if (this.tur == 1 && !this.doneToday) {
                SQLiteDatabase writableDatabase = amelDatabaseHelper.getWritableDatabase();
                writableDatabase.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE 1=1");
                writableDatabase.close();
            }
            // When done today, yapilacakTekrar takes today's Gerceklesen and goes back to 0 if it
            // equals hedef. With hedef 5, a partial 3 stays 3 and a full 5 becomes 0.
            if (this.tur == 1 && this.doneToday) {
                SQLiteDatabase todayDatabase = amelDatabaseHelper.getReadableDatabase();
                Cursor todayCursor = todayDatabase.rawQuery("SELECT AmelGecmisi.Gerceklesen FROM AmelGecmisi WHERE AmelID=" + this.id + " and Tarih=" + time.getTime(), null);
                todayCursor.moveToNext();
                this.yapilacakTekrar = todayCursor.getInt(0);
                int doneCount = this.yapilacakTekrar;
                if (doneCount == this.hedef) {
                    this.yapilacakTekrar = 0;
                }
                todayCursor.close();
                todayDatabase.close();
            }
            // A one-day gap, as left by undoDone, keeps the count. SonSoru two days back (a gap of
            // 172800000) or 0 from a new record sets SayfaSayisi and sayfasayisi to 0.
            if (this.tur == 0 && time.getTime() - this.sonSoru.getTime() > 86400000) {
                SQLiteDatabase pageDatabase = amelDatabaseHelper.getWritableDatabase();
                pageDatabase.execSQL("UPDATE AmelListesi SET SayfaSayisi=0 WHERE ID=" + this.id);
                this.sayfasayisi = 0;
                pageDatabase.close();
            }
            // For tur 2 to 4, reaching sayfasayisi restarts the item from today. With sayfasayisi
            // 30, a yapilan of 30 resets it to 0.
            if ((this.tur == 2 || this.tur == 4 || this.tur == 3) && this.yapilan >= this.sayfasayisi) {
                SQLiteDatabase restartDatabase = amelDatabaseHelper.getWritableDatabase();
                restartDatabase.execSQL("UPDATE AmelListesi SET BaslangicTarihi=" + time.getTime() + ", GerceklesenAdet=0 WHERE ID=" + this.id);
                this.yapilan = 0;
                restartDatabase.close();
            }
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AmelRecord.reloadStats(AmelRecord.this);
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isDueToday() {
        return this.dueToday;
    }

    public boolean isDoneToday() {
        return this.doneToday;
    }

    /**
     * Inserts a new row with GerceklesenAdet 0, System 0 and SonSoru 0, binding the three strings,
     * then sets id to the highest ID in the table. Exceptions are swallowed, and the result is
     * true only when id ends up above 0.
     */
    public boolean saveNew() {
        String sql = "INSERT INTO AmelListesi (Adi, Turu, SayfaSayisi, BaslangicSayfasi,BaslangicTarihi, GerceklesenAdet, Adet, Period, PeriodValues, System, SonSoru, Aciklama) VALUES (?, " + tur + "," + sayfasayisi + "," + sayfasayisi2 + ", " + startDate.getTime() + ", 0, " + adet + ", " + periodTuru + ",?, 0, 0, ?)";
        SQLiteDatabase w = new AmelDatabaseHelper(context).getWritableDatabase();
        boolean isAdded = false;
        try {
            w.execSQL(sql, new Object[]{isim, periodValues, aciklama});
            // AUTOINCREMENT makes each new ID larger than any used before, so the highest ID is
            // this insert's row unless another insert lands in between.
            Cursor cursor = w.rawQuery("SELECT ID from AmelListesi order by ID DESC limit 1", null);
            cursor.moveToNext();
            setId(cursor.getInt(0));
            cursor.close();
        } catch (Exception e) {
        }
        if (id > 0) {
            isAdded = true;
        }
        w.close();
        return isAdded;
    }
}
