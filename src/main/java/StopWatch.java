/**
 * Accumulates elapsed System.nanoTime intervals, either in eight static slots chosen by index or
 * in one instance. stop adds the interval and marks the timer idle, so the next start clears the
 * total. halt adds the interval but leaves the timer running, so a following start keeps
 * accumulating. ms rounds to whole milliseconds: 2,550,000 ns gives 3.
 */
class StopWatch
{
    static long[] startTimes = new long[8];
    static long[] totals     = new long[8];

    long startTime;
    long total;

    static void start(int idx)
    {
        if (startTimes[idx] == 0L)
            totals[idx] = 0L;
        startTimes[idx] = System.nanoTime();
    }
	public static void stop(int idx)
    {
        totals[idx] += System.nanoTime() - startTimes[idx];
        startTimes[idx] = 0L;
	}
	public static void halt(int idx)
    {
        totals[idx] += System.nanoTime() - startTimes[idx];
	}
	public static long ms(int idx)
    {
		return (totals[idx] / 100000L + 5L) / 10L; // ns -> ms, gerundet
	}

    public void start()
    {
        if (startTime == 0L)
            total = 0L;
        startTime = System.nanoTime();
    }
	public void stop()
    {
        total += System.nanoTime() - startTime;
        startTime = 0L;
	}
	public void halt()
    {
        total += System.nanoTime() - startTime;
	}
	public long ms()
    {
		return (total / 100000L + 5L) / 10L; // ns -> ms, gerundet
	}
}
