/*
 * Schedules MainActivity work on this handler: a one-second tick that reschedules itself after
 * calling OnTimerTick, and a batch of delayed messages that each call OnMsgRepeat with the same
 * Bundle. Only messages whose what equals iWhat are handled here. The activity is held through a
 * weak reference, so pending messages do not keep it alive.
 */
package com.cyderia.ydt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class EventHandler extends Handler
{
	//消息标识
	private final int iWhat = 6299;
	//命令
	private final int cmdAutoRefresh = 1;
	private final int cmdMsgRepeat = 2;

	//MainActivity Event
	private WeakReference<MainActivity> ActivityReference;
	EventHandler(MainActivity activity)
	{
		ActivityReference = new WeakReference<MainActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages with any other what or arg1 value fall through to the default Handler handling.
		if (msg.what == iWhat)
		{
			switch (msg.arg1)
			{
				case cmdAutoRefresh:
				{
					MainActivity activity = ActivityReference.get();
					if (activity != null)
					{
						activity.OnTimerTick();//定时器委托执行
						// The tick is rescheduled only while the activity is still reachable, so
						// the chain stops once the activity has been collected.
						StartTimerTick();//重新设置定时器
					}
				}
				return;
				case cmdMsgRepeat:
				{
					MainActivity activity = ActivityReference.get();
					if (activity != null)
					{
						activity.OnMsgRepeat((Bundle)msg.obj);
					}
				}
				return;
			default:
				break;
			}
		}
		super.handleMessage(msg);
	}
	//定时器事件
	public boolean StartTimerTick()
	{
		final int DELAY = 1000;
		Message msg = new Message();
		msg.what = iWhat;
		msg.arg1 = cmdAutoRefresh;
		return sendMessageDelayed(msg, DELAY);
	}
	//启动消息定时重发事件
	public void StartMsgRrepeat(Bundle extras)
	{
		int repeattime;
		int repeatcount;
		int delay;
		repeattime = extras.getInt("repeattime");
		repeatcount = extras.getInt("repeatcount");
		if (repeattime <= 0 || repeatcount <= 0)
		{
			return;
		}
		// The 60L keeps the millisecond product in long. For example, repeattime 10 and
		// repeatcount 5 give 600000 / 5 = 120000 ms, and the loop posts 4 messages at 2, 4, 6 and
		// 8 minutes; i starts at 1, so repeatcount - 1 messages are posted.
		delay = (int)((repeattime * 60L * 1000) / repeatcount);
		for (int i = 1; i < repeatcount; i ++)
		{
			Message msg = new Message();//不能复用message,否则第一次设置的执行时间就被覆盖掉了。
			msg.what = iWhat;
			msg.arg1 = cmdMsgRepeat;
			// Every posted message shares this same extras object.
			msg.obj = extras;
			sendMessageDelayed(msg, delay * i);
		}
	}
}
