package mgui.timer;

import java.util.LinkedList;
import java.util.ListIterator;

import mgui.app.action.IAction;

//定时器管理器
final public class Timer
{
    /**
     * Kept sorted by execTime ascending so update() only has to inspect the head; start() is the
     * sole inserter that preserves this order.
     */
    private static LinkedList<Timer> timer_list = new LinkedList<>(); // 按时间从小到大排序的链表
    protected long execTime;// – 下次执行的时间
    protected int interval;// – 循环间隔的时间
    protected boolean bLoop;// is loop
    protected IAction action;
    
    /**
     * Timer<br>
     * @param interval:循环间隔的时间
     * @param action:定时执行的动作
     * @param bLoop:是否循环
     */
    public Timer(int interval,IAction action,boolean bLoop)
    {
        this.interval = interval;
        this.bLoop = bLoop;
        this.action = action;
    }
    
    /**
     * Timer<br>
     * 不循环
     * @param interval:循环间隔的时间
     * @param action:定时执行的动作
     */
    public Timer(int interval,IAction action)
    {
        this(interval,action,false);
    }
    
    /**
     * 启动定时器
     */
    public void start()
    {
        // A timer must not be queued twice; a looping timer is re-queued only after update() has
        // removed it.
        assert !timer_list.contains(this);
        execTime = System.currentTimeMillis()+interval;
        ListIterator<Timer> iter = timer_list.listIterator();
        while(iter.hasNext())
        {
            Timer timer = iter.next();
            if(execTime < timer.execTime)
            {
                // Step back past the first later timer so add() inserts before it; timers with
                // equal execTime therefore run in start order.
                iter.previous();
                iter.add(this);
                return;
            }
        }
        timer_list.add(this); // 如果整个链表没有比自己大的元素，则放在最后
    }
    
    /**
     * 停止并移除定时器,<br>
     * 手动调用前请确定定时器已经启动
     */
    public void stop()
    {
        assert timer_list.contains(this);
        timer_list.remove(this);
    }
    
    public String toString()
    {
        return "Timer ect:"+execTime+",intevl:"+interval;
    }

    public static void update()
    {
        long curTime = System.currentTimeMillis();
        while(!timer_list.isEmpty())
        {
            Timer timer = timer_list.getFirst();
            // The list is sorted, so the first timer not yet due means none after it are due
            // either.
            if(timer.execTime>curTime )
                break;
            timer.action.execute(null);
            // Removal happens after execute and targets this timer only, so an action that calls
            // stop() on its own timer leaves the other queued timers untouched.
            boolean queued = timer_list.remove(timer);
            // Re-arming measures the interval from now rather than from the old execTime, so a
            // late update shifts all later runs.
            if(timer.bLoop && queued)
                timer.start();
        }
    }
    
    
    /**
     * 创建一个定时器,一启动定时器,不用自定保留引用,<br>
     * 在达到一定条件后在定时器中若不再启动,无定时器使用,会在下一次执行行为后移除<br>
     * 该定时器不循环
     * @param delay
     * @param action
     */
    public static void start(int delay,IAction action)
    {
       new Timer(delay, action).start();
    }

}
