/*
 * Builds a chat message's rich-text display string once and caches it on the Chat: a prefix of
 * @{#colour|text} segments that depends on the channel, followed by the message content.
 */
package game.data.delegate;

import com.game.app.GameApp;
import com.game.app.R;

import data.chat.Chat;

public class ChatDelegate {

	
	  /** 
   *  拼组字符串
   * @param chat 待发聊天对象
   */
  public static void generateRichTextInfo(Chat chat)
  {
    // Skips null chats and ones already formatted, so repeat calls leave the cached string as it
    // is.
    if (chat != null && chat.getRtInfo() == null)
    {
      StringBuilder sb = new StringBuilder();
      final GameApp ga = GameApp.Instance();
      
      switch (chat.getChannal())
      {
      case 1:
      {
        int vipLv = chat.getVipLevel();
        sb.append("@{#fffdab0c|<" + ga.getXmlString(R.string.wxol_world) + ">}");
        if(vipLv>0){
          // The VIP tag colour has three tiers, 1-3, 4-6 and above 6; level 5 appends
          // "@{#FF1493ff|V5.}". Level 0 or below adds no tag.
          if (vipLv <= 3)
            sb.append("@{#FF09f513|V").append(vipLv).append(".}");
          else if (vipLv <= 6)
            sb.append("@{#FF1493ff|V").append(vipLv).append(".}");
          else
            sb.append("@{#FFf01f3d|V").append(vipLv).append(".}");
        }
        sb.append("@{#fffff600|").append(chat.getSendName()).append(":}");
      }
        break;
      case 2:
      {
        sb.append("@{#ff00fe30|<" + ga.getXmlString(R.string.wxol_name_func_9_text)+ ">}")
          .append(chat.getSendName())
          .append(':');
      }
      break;
      case 4:
      {
        sb.append("@{#FF00FFFF}");
        // Private messages read differently for each side: when this account is the recipient, the
        // sender's name is shown, otherwise the recipient's.
        if (chat.getRecvId() == game.data.delegate.AccountActorDelegate.instance.mAccountActor().getAccountID())
        {
          sb.append("[").append(chat.getSendName()).append(ga.getXmlString(R.string.wxol_chat_1_text));
        }
        else
        {
          sb.append(ga.getXmlString(R.string.wxol_chat_2_text)).append(chat.getRecvName()).append(ga.getXmlString(R.string.wxol_chat_3_text));
        }
      }
      break;
      case 5:
      {
        sb.append("@{#FF00FF00|<" + ga.getXmlString(R.string.wxol_name_func_83_text) +">}");
      }
      break;
      // Other channels get no prefix, only the content.
      default:
        break;
      }
      chat.setRtInfo(sb.append(chat.getContext()).toString());
    }
  }
}
