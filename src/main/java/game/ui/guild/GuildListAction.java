/*
 * Holds one guild's id and status and turns them into click actions that send guild requests
 * through the network thread. getReqAction picks its packet from the status captured at
 * construction, while getInfoAction sends the info request for any status. Both actions consume
 * the triggering event.
 */
package game.ui.guild;

import com.game.app.GameApp;

import data.guild.GuildInfo;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class GuildListAction {
    /**
     * Narrowed to short when written into GuildInfo, so ids outside the short range wrap.
     */
    private int guildID;
    private byte status;

    public GuildListAction(int guildID, byte status) {
        this.guildID = guildID;
        this.status = status;
    }

    public IAction getReqAction() {
        return new IAction() {
            @Override
            public void execute(Event context) {
                // Status 1 and status 2 send different opcodes with the same GuildInfo body
                // holding only the id. Any other status sends nothing, yet the event is still
                // consumed.
                switch (GuildListAction.this.status) {
                    case (byte) 1:
                        Packet packet = Packet.creatSendPacket((short) 12550);
                        GuildInfo reqGuildInfo = new GuildInfo();
                        reqGuildInfo.setId((short) GuildListAction.this.guildID);
                        reqGuildInfo.maskField(1);
                        packet.put(reqGuildInfo);
                        GameApp.Instance().getNetThread().pushPacket(packet);
                        break;
                    case (byte) 2:
                        Packet delPacket = Packet.creatSendPacket((short) 12551);
                        GuildInfo delGuildInfo = new GuildInfo();
                        delGuildInfo.setId((short) GuildListAction.this.guildID);
                        delGuildInfo.maskField(1);
                        delPacket.put(delGuildInfo);
                        GameApp.Instance().getNetThread().pushPacket(delPacket);
                        break;
                }
                context.consume();
            }
        };
    }

    public IAction getInfoAction() {
        return new IAction() {
            @Override
            public void execute(Event context) {
                Packet infoPacket = Packet.creatSendPacket((short) 12547);
                GuildInfo guildInfo = new GuildInfo();
                guildInfo.setId((short) GuildListAction.this.guildID);
                guildInfo.maskField(1);
                infoPacket.put(guildInfo);
                GameApp.Instance().getNetThread().pushPacket(infoPacket);
                context.consume();
            }
        };
    }
}
