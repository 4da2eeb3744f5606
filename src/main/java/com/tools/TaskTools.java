/*
 * Builds rich text strings for showing a task, putting colour tags such as @{#FFFFFFFF} before
 * each segment. Each method reads one Task, fetches localised labels from GameApp resources and
 * keeps no state.
 */
package com.tools;

import com.game.app.GameApp;
import com.game.app.R;

import data.item.Currency;
import data.item.ItemBase;
import data.task.Task;

public class TaskTools {

	
	/**
	 * 获取任务奖励的字符串
	 */
	public static final String getRewardRichText(Task task) {
		StringBuilder sb = new StringBuilder();
		int exp = task.getRewardExp();
		// Experience is shown only when positive. Each entry ends with a space so entries can
		// share one line.
		if (exp > 0) {
			sb.append("@{#FFFFFFFF}"
					+ GameApp.Instance().getXmlString(R.string.wxol_exp_text)
					+ "@{#FF00FF00}").append(exp).append(' ');
		}
		
		/* currency reward */
		Currency[] currencys = task.getRewards();
		// A null currency array adds nothing. Each currency type indexes ItemTools.CURRENCY for
		// its label, so the type must be a valid index.
		if (currencys != null) {
			for (Currency c : currencys) {
				sb.append("@{#FFFFFFFF}").append(ItemTools.CURRENCY[c.getType()]);
				sb.append("+@{#FF00FF00}").append(c.getValue()).append(' ');
			}
		}
		
		ItemBase[] items = task.getRewardItems();
		if (items != null) {
			// Items start on a new line whenever the array is non-null, even when it is empty.
			sb.append('\n');
			for (ItemBase item : items) {
				sb.append("@{#FFFFFFFF}");
				// The item type is a bit set tested in this fixed order, and the first matching
				// bit picks the label. A type with both 0x0002 and 0x0100 gets the first label,
				// and a type with none of these bits gets no label.
				if ((item.getItemType() & 0x0002) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_1_text));
				} else if ((item.getItemType() & 0x0100) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_2_text));
				} else if ((item.getItemType() & 0x0004) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_3_text));
				} else if ((item.getItemType() & 0x0040) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_4_text));
				} else if ((item.getItemType() & 0x0020) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_5_text));
				} else if ((item.getItemType() & 0x0080) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_6_text));
				} else if ((item.getItemType() & 0x0010) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_7_text));
				} else if ((item.getItemType() & 0x0001) != 0) {
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_8_text));
				}
				// Quality indexes ItemBase.COLOR_STR for the name colour. Each item reads as
				// [name] x count.
				sb.append("@{#")
						.append(ItemBase.COLOR_STR[item.getQuality()])
						.append("}[")
						.append(item.getItemName());
				sb.append("]@{#FFFFFFFF} x ").append(item.getItemCount())
						.append(' ');
			}
		}
		return sb.toString();
	}

	/**
	 * 获取任务要求的字符串
	 */
	public static final String getRequireRichText(Task task) {
		StringBuilder sb = new StringBuilder();
		sb.append(task.getTaskTarget());
		// Element 0 and element 1 are shown as ( a / b ), so the array needs at least two entries.
		short[] temp = task.getTaskCounts();
		if (temp != null) {
			sb.append("@{#FFFFFF00} ( ").append(temp[0]).append(" / ")
					.append(temp[1]).append(" )");
		} else {
			// Without counts, a fixed resource string follows the target.
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_no_text));
		}
		return sb.toString();
	}

	/**
	 * 获取任务在屏幕上显示的字符串
	 */
	public static final String getScreenTaskRichText(Task task) {
		StringBuilder sb = new StringBuilder();
		// In state 2 the tag opened here colours the whole heading.
		if (task.getTaskState() == 2) {
			sb.append("@{#FF00FF00}");
		}
		// Types outside 0 to 2 get no prefix label.
		switch (task.getTaskType()) {
		case 0:
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_9_text));
			break;
		case 1:
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_10_text));
			break;
		case 2:
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_11_text));
			break;
		}
		sb.append(task.getTaskName());
		// Only states 0 to 3 add a suffix or a second line. Any other state shows just the prefix
		// and the name.
		if (task.getTaskState() == 2) {
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_12_text));
			sb.append("\n");
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_13_text));
			sb.append("@{#FFFFFF00}");
			sb.append(task.getCompleteTaskNpcName());
		} else if (task.getTaskState() == 3) {
			sb.append("@{#FFFF0000}");
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_14_text));
			sb.append("\n");
			// The level sits between two resource strings.
			sb.append(task.getUsePlayerLevel());
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_15_text));
		} else if (task.getTaskState() == 1) {
			sb.append("\n");
			// In state 1 the target line is added only when counts exist; otherwise only the
			// newline is appended.
			if (task.getTaskCounts() != null) {
				sb.append(task.getTaskTarget());
				sb.append('(');
				sb.append(task.getTaskCounts()[0]);
				sb.append('/');
				sb.append(task.getTaskCounts()[1]);
				sb.append(')');
			}
		} else if (task.getTaskState() == 0) {
			sb.append("\n");
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_task_desc_16_text));
			sb.append("@{#FFFFFF00}");
			sb.append(task.getPublishNpcName());
		}
		return sb.toString();
	}
}
