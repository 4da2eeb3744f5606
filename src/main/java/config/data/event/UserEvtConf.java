/*
 * Package-private ids for the user event classes, placed in bits 16 to 23 of their match keys.
 * Distinct ids keep the keys of different events apart.
 */
package config.data.event;

interface UserEvtConf {
    //user event constant configure;

	public static final byte ACCOUNT_ACTOR_REFRESH      = 0;
	
	public static final byte OPERATE = 1;
	
	public static final byte TASK_LIST_REFRESH = 2;
	
	public static final byte ERROR = 3;
	
	public static final byte TRAIN_SELECT = 4;
}
