/*
 * Shows the account's skills as a wrapping, vertically scrolling grid of SkillPlan panels, and
 * sends upgrade requests. refresh() makes sure there is a panel for each skill in
 * actor.getSkills() and hides any extra panels. A panel's upgrade button sends packet 8227 with
 * the skill's field 1 marked, then disables every panel's button. The 8228 reply copies the new
 * level and costs into the matching skill and redraws its panel. An error on 8227 or the account
 * refresh 8191 re-checks every button and the title. One PlanDrawer bitmap backs all panels; it is
 * loaded when the view opens and freed when it closes.
 */
package game.ui.skill;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;
import config.data.event.ErrorEvent;

import data.actor.AccountActor;
import data.actor.Skill;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.NewScrollView;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class SkillView extends GameModuleView
{
    /**
     * SkillPlan's constructor reads instance.planSkin, so panels can only be built after this
     * instance exists; refresh() is the only place that creates them.
     */
    public static SkillView instance = new SkillView();

    private NewScrollView sView;

    private SkillView()
    {
        setAlign(HAlign.Center, VAlign.Center);
        setFillParent(90, 90);
    }

    @Override
    protected void initialize()
    {
        sView = new NewScrollView();
        sView.setLayoutManager(LMFlow.LeftToRightWrap);
        sView.setHorizontalScrollable(false);
        sView.setFillParent(true);
        sView.setHAlign(HAlign.Center);
        addClientItem(sView);

        bindAction(NetPacket.creatMatchKey((short) 8228), upgradePacketAction);
        bindAction(ErrorEvent.creatMatchKey((short) 8227), refreshExperienceAction);
        bindAction(AccountRefreshEvent.creatMatchKey((short) 8191), refreshExperienceAction);

    }

    @Override
    protected void refresh()
    {
        AccountActor actor = AccountActorDelegate.instance.mAccountActor();
        Skill[] skills = actor.getSkills();

        setTitle(GameApp.Instance().getXmlString(R.string.wxol_skill_1_text) + actor.getExperience() + ")");

        // Panels are added but never removed. With 6 panels and 4 skills, panels 4 and 5 are
        // hidden, and panel i always shows skills[i].
        List<Component> skillComps = sView.originalChildren();
        while (skillComps.size() < skills.length)
            sView.addItem(new SkillPlan());
        for (int i = 0; i < skillComps.size(); i++)
        {
            SkillPlan sComp = (SkillPlan) skillComps.get(i);
            if (i < skills.length)
            {
                sComp.setSkill(skills[i]);
                sComp.setVisible(true);
            }
            else
                sComp.setVisible(false);
        }
    }

    /**
     * Called right after an upgrade request is sent. It disables all buttons until
     * refreshExperienceAction or the 8228 reply turns the valid ones back on through
     * refreshBtnStatus or refresh.
     */
    final void setAllPlansButton(boolean isUse)
    {
        List<Component> ls = sView.originalChildren();
        for (Component c : ls)
        {
            SkillPlan plan = (SkillPlan) c;
            plan.setButtonUse(false);
        }
    }

    @Override
    public void onOpened()
    {
        planSkin.load();
    }

    @Override
    public void onClosed()
    {
        planSkin.free();
    }

    /**
     * One drawer shared as the skin of every SkillPlan, so the bitmap is loaded once per open
     * rather than once per panel.
     */
    private PlanDrawer planSkin = new PlanDrawer();

    /**
     * Bound both to the 8227 error and to account refresh 8191. This way buttons disabled after a
     * request come back whenever level and experience still allow an upgrade.
     */
    private final IAction refreshExperienceAction = new IAction()
    {

        @Override
        public void execute(Event context)
        {
            setTitle(GameApp.Instance().getXmlString(R.string.wxol_skill_1_text) + AccountActorDelegate.instance
                    .mAccountActor().getExperience() + ")");

            List<Component> ls = sView.originalChildren();
            for (Component c : ls)
            {
                SkillPlan plan = (SkillPlan) c;
                plan.refreshBtnStatus();
            }

            context.consume();
        }
    };
    /**
     * Handles reply 8228. The skill is found by ID, and its panel is found at the same index. This
     * works because refresh() gives panel i skills[i]. The panel's refresh() re-evaluates its
     * button as well.
     */
    private final IAction upgradePacketAction = new IAction()
    {

        @Override
        public void execute(Event context)
        {
            AccountActor actor = AccountActorDelegate.instance.mAccountActor();

            Packet packet = ((NetPacket) context).packet;
            Skill skill = new Skill();
            packet.get(skill);

            List<Component> skillComps = sView.originalChildren();

            int id = skill.getSkillID();
            Skill[] skills = actor.getSkills();
            for (int i = 0; i < skills.length; i++)
            {
                if (skills[i].getSkillID() == id)
                {
                    skills[i].setLevel(skill.getLevel());
                    skills[i].setNeedLevel(skill.getNeedLevel());
                    skills[i].setNeedSpend(skill.getNeedSpend());
                    ((SkillPlan) skillComps.get(i)).refresh();
                }
            }
        }
    };

    /**
     * Holds the panel background bitmap (UI image 11). Load and free calls are balanced by
     * onOpened and onClosed.
     */
    private static class PlanDrawer extends Drawable
    {
        private Bitmap bm = null;

        /**
         * The null check stops the bitmap from loading twice. free() resets bm, so the next open
         * loads it again.
         */
        void load()
        {
            if (bm == null)
                bm = ResManager.loadBitmap_ImgUi(11);
        }

        void free()
        {
            if (bm != null)
                ResManager.freeUiImg(11);
            bm = null;
        }

        @Override
        public void onDraw(Canvas canvas, Component host)
        {
            // The bitmap is stretched to fill the panel's full area.
            canvas.drawBitmap(bm, null, host.actualArea(), null);
        }

    }

    /**
     * One skill's panel: a header with icon and name, the description with requirements, and an
     * upgrade button. skill must be set through setSkill before refresh or refreshBtnStatus runs.
     */
    static class SkillPlan extends Container
    {
        Skill skill;

        Component icon;
        Label name;
        RichText desc;
        ThemeButton btnUp;

        SkillPlan()
        {
            setSkin(instance.planSkin);
            setLayoutManager(LMStack.vertical);
            setFillParentWidth(32);
            setPadding(5);
            setMargin(2);
            setHeight(190);

            Container head = new Container(LMFlow.LeftToRight_LastFilled);
            head.setFillParentWidth(true);
            head.setHeight(50);
            {
                icon = new Component();
                icon.setClipToContent(true);
                icon.setSkin(XmlSkin.load(R.drawable.skin_skill_icon_box));
                icon.setPadding(5);
                icon.setMargin(2);
                head.addChild(icon);

                name = new Label("", 0xFFFFFFFF, 20);
                name.setAlign(HAlign.Center, VAlign.Center);
                head.addChild(name);
            }
            addChild(head);

            desc = new RichText("", 0xFF00EB61, 18);
            desc.setFillParentWidth(true);
            desc.setClipToContent(true);
            addChild(desc);

            btnUp = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_skill_2_text), 0xFFFFFFFF, 20);
            btnUp.setAlign(HAlign.Center, VAlign.Bottom);
            btnUp.setPadding(12, 6);
            btnUp.setOnTouchClickAction(upgradeAction);
            addChild(btnUp);

        }

        void setSkill(Skill skill)
        {
            this.skill = skill;
            refresh();
        }

        final IAction upgradeAction = new IAction()
        {
            @Override
            public void execute(Event context)
            {
                // The click only counts while the button is valid. This blocks repeat requests
                // while all buttons are disabled waiting for a reply.
                if (btnUp.isValid())
                {
                    Packet packet = Packet.creatSendPacket((short) 8227);
                    skill.maskReset();
                    skill.maskField(1);
                    packet.put(skill);
                    GameApp.Instance().getNetThread().pushPacket(packet);

                    SkillView.instance.setAllPlansButton(false);
                }
                context.consume();
            }
        };

        void refresh()
        {
            AccountActor mActor = AccountActorDelegate.instance.mAccountActor();
            // A need level of 0 or less means isLev is false, so the button stays disabled. For
            // example, need level 20, role level 25, experience 500 and needSpend 300 make both
            // flags true and enable the button.
            boolean isLev = skill.getNeedLevel() > 0 && mActor.getRoles()[0].getLevel() >= skill.getNeedLevel();
            boolean isExp = mActor.getExperience() >= skill.getNeedSpend();

            icon.setContent(new ImageSkin(ResManager.loadBitmap_IconItem(skill.getIcon())));
            name
                    .setText(skill.getSkillName() + " (" + skill.getLevel() + GameApp
                            .Instance().getXmlString(R.string.wxol_forge_12_text) + ")");

            StringBuilder desc_sb = new StringBuilder(skill.getSkillDesc());
            // Requirement lines are white. An unmet value is wrapped in red markup, and COLOR_W
            // switches back to white for the unit text after it.
            if (skill.getNeedLevel() > 0)
            {
                final String COLOR_W = "@{#FFFFFFFF}";
                desc_sb.append("\n@{#FFFFFFFF}" + GameApp.Instance().getXmlString(R.string.wxol_skill_3_text) + "\n");
                desc_sb.append(" " + GameApp.Instance().getXmlString(R.string.wxol_skill_4_text));
                if (isLev)
                    desc_sb.append(skill.getNeedLevel()).append(GameApp.Instance()
                            .getXmlString(R.string.wxol_forge_12_text));
                else
                    desc_sb.append("@{#FFFF0000}").append(skill.getNeedLevel()).append(COLOR_W + GameApp.Instance()
                            .getXmlString(R.string.wxol_forge_12_text));
                desc_sb.append("," + GameApp.Instance().getXmlString(R.string.wxol_experience_text));
                if (isExp)
                    desc_sb.append(skill.getNeedSpend()).append(GameApp.Instance()
                            .getXmlString(R.string.wxol_skill_5_text));
                else
                    desc_sb.append("@{#FFFF0000}").append(skill.getNeedSpend()).append(COLOR_W + GameApp.Instance()
                            .getXmlString(R.string.wxol_skill_5_text));
            }
            else if (skill.getNeedLevel() == 0)
            {
                desc_sb.append("\n@{#FFFFFFFF}" + GameApp.Instance().getXmlString(R.string.wxol_skill_6_text));
            }

            desc.setText(desc_sb.toString());
            btnUp.setValid(isLev && isExp);
        }

        /**
         * Uses the same two conditions as refresh() to set the button, without rebuilding icon,
         * name or text. This keeps it cheap to run on every experience change.
         */
        void refreshBtnStatus()
        {
            AccountActor mActor = AccountActorDelegate.instance.mAccountActor();
            boolean isLev = skill.getNeedLevel() > 0 && mActor.getRoles()[0].getLevel() >= skill.getNeedLevel();
            boolean isExp = mActor.getExperience() >= skill.getNeedSpend();

            btnUp.setValid(isLev && isExp);
        }

        void setButtonUse(boolean use)
        {
            btnUp.setValid(false);
        }
    }

}
