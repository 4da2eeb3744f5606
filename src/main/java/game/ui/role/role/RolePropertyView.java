/*
 * Shows a centered window with the selected role's head icon, name, profession and stunt name,
 * followed by a grid of captioned numeric properties. Opening the window sends request packet 8224
 * with the owner's account id. The action bound to reply packet 8225 caches the matching
 * AccountActorProperty and calls refresh. refresh reads the selection from the owning RoleView and
 * passes that role's property array to the inner panel. It passes null while nothing usable is
 * cached. Level and max HP always come from the actor itself, not from the reply.
 */
package game.ui.role.role;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.actor.AccountActorProperty;
import data.actor.GameActor;

import game.res.ResManager;
import game.ui.content.StrokeContent;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

final class RolePropertyView extends GameModuleView {

    /**
     * Sixteen captions, one per value slot in the panel; their count sets the length of both label
     * arrays. They are resolved once at class initialization, so GameApp must already be available
     * when this class is first used.
     */
    private static final String[] LABELS = new String[]{
            GameApp.Instance().getXmlString(R.string.wxol_role_role_31_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_32_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_33_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_34_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_35_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_36_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_37_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_38_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_39_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_40_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_41_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_42_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_43_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_44_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_45_text),
            GameApp.Instance().getXmlString(R.string.wxol_role_role_46_text)
    };

    private RoleProPanel roleProPanel;
    private RoleView roleView = null;

    /**
     * Last reply accepted for this account, indexed by role selection index; null before the first
     * reply and again after refresh finds it stale.
     */
    private AccountActorProperty mRolesPro;

    /**
     * Only stores the owning view; the panel and the packet binding are created later in
     * initialize.
     */
    RolePropertyView(RoleView role) {
        setAlign(HAlign.Center, VAlign.Center);
        setSize(280, 400);
        setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_role_47_text));
        roleView = role;
    }

    @Override
    public void onOpened() {
        requestData();
    }

    @Override
    protected void initialize() {
        roleProPanel = new RoleProPanel();
        addClientItem(roleProPanel);

        addCoexistView(roleView);

        // Replies are matched by packet key 8225, one above the request code used in requestData,
        // and handled by rcvNetPacket.
        bindAction(NetPacket.creatMatchKey((short) 8225), rcvNetPacket);
    }

    /**
     * Only sends the query; the result arrives asynchronously through rcvNetPacket, which then
     * triggers refresh. Mask field 2 is set on the query before it is queued on the network
     * thread.
     */
    public void requestData() {
        AccountActorProperty aap = new AccountActorProperty();
        aap.setAccountId(roleView.actor.getAccountID());
        aap.maskField(2);

        Packet packet = Packet.creatSendPacket((short) 8224);
        packet.put(aap);
        GameApp.Instance().getNetThread().pushPacket(packet);
    }

    @Override
    protected void refresh() {
        // The index selects the entry in the cached property arrays. When the role count is not
        // larger than the cached array length, any index valid for the roles is also valid for the
        // cache.
        int index = roleView.getSelectRoleIndex();
        GameActor ga = roleView.getSelectRole();

        if (mRolesPro == null) {
            roleProPanel.setRole(ga, null);
        } else {
            // cached properties are stale when roles were added since the last request
            if (roleView.actor.getRoles().length > mRolesPro.getActorProperties().length) {
                // Clears the cache before re-requesting so later refreshes keep showing blanks
                // until a fresh reply arrives; e.g. three roles against two cached entries shows
                // empty property fields for now.
                roleProPanel.setRole(ga, null);
                mRolesPro = null;
                requestData();
            } else {
                roleProPanel.setRole(ga, mRolesPro.getActorProperties()[index]);
            }
        }
    }

    /**
     * Decodes each reply into a new object. Only a reply whose account id equals the owner's is
     * stored and consumed; others stay unconsumed for any other handler of the same key.
     */
    private IAction rcvNetPacket = new IAction() {

        @Override
        public void execute(Event context) {
            AccountActorProperty rPros = new AccountActorProperty();
            ((NetPacket) context).packet.get(rPros);

            if (rPros.getAccountId() == roleView.actor.getAccountID()) {
                mRolesPro = rPros;
                refresh();
                context.consume();
            }
        }
    };

    /**
     * Flow-laid panel: an 80x80 head box and a 170x80 info column, then caption and value label
     * pairs that wrap across rows.
     */
    private class RoleProPanel extends Container {

        Label labels[];
        Label values[];
        Component roleHead = null;
        Label roleName = null;
        Label roleProf = null;
        Label roleStuntName = null;

        RoleProPanel() {
            labels = new Label[LABELS.length];
            values = new Label[LABELS.length];

            setLayoutManager(LMFlow.LeftToRightWrap);
            setFillParent(true);
            setSkin(new ColorSkin(0xFF000000));

            roleHead = new Component();
            roleHead.setSize(80, 80);
            roleHead.setMargin(5);
            roleHead.setSkin(new StrokeContent(0xFF000000, 0xFF977643));
            addChild(roleHead);

            Container roleInfo = new Container();
            roleInfo.setLayoutManager(LMFlow.TopToBottom);
            roleInfo.setSkin(new StrokeContent(0xFF000000, 0xFF977643));
            roleInfo.setSize(170, 80);
            roleInfo.setMargin(5);

            roleName = new Label("");
            roleName.setTextColor(0xFFFDC689);
            roleName.setClipToContent(true);
            roleName.setMargin(30, 3, 0, 0);
            roleInfo.addChild(roleName);

            roleProf = new Label("");
            roleProf.setTextColor(0xFFFFFFFF);
            roleProf.setClipToContent(true);
            roleProf.setMargin(30, 3, 0, 0);
            roleInfo.addChild(roleProf);

            roleStuntName = new Label("");
            roleStuntName.setTextColor(0xFFFFFFFF);
            roleStuntName.setClipToContent(true);
            roleStuntName.setMargin(30, 3, 0, 0);
            roleInfo.addChild(roleStuntName);

            addChild(roleInfo);

            // Each caption is added immediately before its value label, so the wrap layout keeps
            // every caption next to its value.
            for (int i = 0; i < labels.length; i++) {
                labels[i] = new Label("");
                labels[i].setTextColor(0xFFFFFFFF);
                labels[i].setClipToContentHeight(true);
                labels[i].setSize(64, 18);
                labels[i].setMargin(5, 7);
                labels[i].setText(LABELS[i]);
                labels[i].setTextSize(16);
                addChild(labels[i]);

                values[i] = new Label("");
                values[i].setSkin(new StrokeContent(0xFF000000, 0xFF977643));
                values[i].setTextColor(0xFFF39800);
                values[i].setSize(58, 18);
                values[i].setMargin(0, 7);
                values[i].setTextSize(16);
                addChild(values[i]);
            }
        }

        /**
         * Profession text is set only for the cn and tw languages and stays empty otherwise. The
         * head is replaced only for a positive icon id, so a non-positive id leaves the previously
         * shown head in place.
         */
        public void setRole(GameActor role, int props[]) {
            short iconID = role.getIcon();
            String strProf = "";
            switch (MainFrame.Instance().getLanguage()) {
                case cn:
                    strProf = GameActor.PROF[role.getRoleProf()];
                    break;
                case tw:
                    strProf = GameActor.PROF_TW[role.getRoleProf()];
                    break;
            }
            if (iconID > 0) {
                Drawable head = new ImageSkin(ResManager.loadBitmap_IconHead(iconID));
                head.setAlign(HAlign.Center, VAlign.Center);
                roleHead.setContent(head);
            }
            roleName.setText(role.getName());
            roleProf.setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_48_text) + ":    " + strProf);
            roleStuntName.setText(GameApp.Instance().getXmlString(R.string.wxol_role_role_49_text) + ":    " + role.getStuntName());
            values[0].setText("  " + (int) role.getLevel());
            values[1].setText("  " + role.getMaxHP());

            // the first two slots are level and max HP, the received properties follow
            if (props != null) {
                for (int i = 0; i < props.length; i++) {
                    // props[i] fills slot i + 2, so props[0] appears beside the third caption.
                    values[i + 2].setText("  " + props[i]);
                }
            } else {
                // Blanks every received-property slot while no data is available, leaving level
                // and max HP visible.
                for (int i = 2; i < values.length; i++) {
                    values[i].setText("");
                }
            }
        }

    }
}
