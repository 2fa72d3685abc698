/*
 * Holds the Lotus currency balance with lifetime earned and spent totals, plus counters and
 * timestamps for streak protection, boosts and free grace. addLotus and spendLotus keep the
 * balance and the totals in step. The setters write fields directly and apply no monthly or weekly
 * limits.
 */
package com.renletro.app.core.model;

/**
 * User Lotus wallet, with counters for streak protection, boosts and free grace.
 */
public class UserEconomy {

    private int lotusBalance;
    private int totalLotusEarned;
    private int totalLotusSpent;

    private int streakProtectionUsedThisMonth;
    private long lastStreakProtectionTimestamp;

    private long lastBoostTimestamp;
    private int boostsUsedThisWeek;

    private int freeGraceAvailable;

    public void addLotus(int amount) {
        // Zero or negative amounts are ignored, so addLotus can never lower the balance or the
        // earned total.
        if (amount <= 0) return;
        lotusBalance += amount;
        totalLotusEarned += amount;
    }

    public boolean spendLotus(int amount) {
        // Returns false and changes nothing for a non-positive amount or a short balance; for
        // example, with a balance of 10, spending 15 fails and spending 10 leaves 0.
        if (amount <= 0 || lotusBalance < amount) return false;
        lotusBalance -= amount;
        totalLotusSpent += amount;
        return true;
    }

    public int getLotusBalance() { return lotusBalance; }
    public void setLotusBalance(int lotusBalance) {
        // Clamps negatives to 0 without touching the totals, so the balance need not equal earned
        // minus spent.
        this.lotusBalance = Math.max(0, lotusBalance);
    }

    public int getTotalLotusEarned() { return totalLotusEarned; }
    public void setTotalLotusEarned(int v) { totalLotusEarned = v; }
    public int getTotalLotusSpent() { return totalLotusSpent; }
    public void setTotalLotusSpent(int v) { totalLotusSpent = v; }

    public int getStreakProtectionUsedThisMonth() { return streakProtectionUsedThisMonth; }
    public void setStreakProtectionUsedThisMonth(int v) { streakProtectionUsedThisMonth = v; }
    public long getLastStreakProtectionTimestamp() { return lastStreakProtectionTimestamp; }
    public void setLastStreakProtectionTimestamp(long v) { lastStreakProtectionTimestamp = v; }

    public long getLastBoostTimestamp() { return lastBoostTimestamp; }
    public void setLastBoostTimestamp(long v) { lastBoostTimestamp = v; }
    public int getBoostsUsedThisWeek() { return boostsUsedThisWeek; }
    public void setBoostsUsedThisWeek(int v) { boostsUsedThisWeek = v; }

    public int getFreeGraceAvailable() { return freeGraceAvailable; }
    public void setFreeGraceAvailable(int v) { freeGraceAvailable = Math.max(0, v); }
}
