/*
 * Displays a tournament bracket of sixteen leaf slots in a single shared window. The bracket is
 * built once in initCont as two mirrored halves, each with three match levels, plus a central
 * final. Each match container holds its two child slots and draws connector lines to them through
 * MemberPlanSkin. Opening the window sends request 0x4409. The 0x440a reply is read into a
 * LadderNode tree, which stepTree walks level by level onto the slots. Match buttons become
 * clickable in state 1; a click sends 0x440b, and the 0x440c reply opens GuessView with the parsed
 * details.
 */
package game.ui.crossServerFight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.ladder.LadderNode;
import data.ladder.LadderNodeDetails;

import game.data.delegate.GameActorDelegatge;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;

import java.util.Vector;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class CrossServerFightView extends Window {
    /**
     * Single shared window created eagerly; the click actions and the network handler all refer to
     * this instance, and the constructor is private.
     */
    public static CrossServerFightView instance = new CrossServerFightView();
    
    /**
     * Bracket slots by level, deepest first: plan1 holds the 16 name leaves, plan2 to plan4 the
     * match containers above them, plan5 the final. In each array the first half is the left side
     * (direct 1) and the second half the right side (direct 2). stepTree fills them in
     * breadth-first order, so array order must match left-to-right tree order.
     */
    MemberPlan [] plan1 = new MemberPlan[16];
    MemberPlan [] plan2 = new MemberPlan[8];
    MemberPlan [] plan3 = new MemberPlan[4];
    MemberPlan [] plan4 = new MemberPlan[2];
    MemberPlan plan5;
    /**
     * Champion name and icon, filled only from the final's actor in setLadderInf.
     */
    Label lb_champion_name;
    Component c_champion_icon;
    /**
     * Details from the latest 0x440c reply, handed to GuessView.
     */
    LadderNodeDetails node_detail;
    
    /**
     * Each click action consumes its event, so the touch goes no further after a window is opened
     * or closed.
     */
    private IAction exitAction = new IAction(){
        @Override
        public void execute(Event context) {
            instance.close();
            
            context.consume();
        }
    };

    private IAction watchSupportAction = new IAction(){
        @Override
        public void execute(Event context) {
            SupportView.instance.open(true);
            
            context.consume();
        }
    };
    
    private IAction watchRewardAction = new IAction(){
        @Override
        public void execute(Event context) {
            RewardView.instance.open(true);
            
            context.consume();
        }
    };
    
    private IAction watchChampionView = new IAction(){
        @Override
        public void execute(Event context) {
            ChampionListView.instance.open(true);
            
            context.consume();
        }
    };
    
    /**
     * Stacks the close button, a title row and the bracket area vertically, builds the bracket,
     * then binds both reply opcodes to netAction; the request itself is only sent from onOpened.
     */
    private CrossServerFightView() {
        setLayer(LayerFrame.Layer.mid);
        setFillParent(99, 99);
        setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
        setAlign(HAlign.Center, VAlign.Center);
        setLayoutManager(LMStack.vertical);
        
        //top button
        Button exitBtn = new Button();
        exitBtn.setSize(48, 48);
        // Negative top and right margins push the close button past the window's corner.
        exitBtn.setMargin(0, -5, -5, 0);
        exitBtn.setHAlign(HAlign.Right);
        exitBtn.setButtonSkin(XmlSkin.load(R.drawable.close_btn_normal)
            , XmlSkin.load(R.drawable.close_btn_press), null);
        exitBtn.setOnTouchClickAction(exitAction);
        addComponent(exitBtn);
        
        //top
        Container con_top = new Container();
        con_top.setFillParentWidth(true);
        con_top.setHeight(50);
        // The negative top margin pulls the title row up into the band used by the close button,
        // which sits above it in the vertical stack.
        con_top.setMargin(0, -40, 0, 0);
        con_top.setLayoutManager(LMFlow.LeftToRight_HCenter);
        addComponent(con_top);
        
        //top 字
        c_title_1 = new Component();
        c_title_1.setSize(110, 22);
        c_title_1.setVAlign(VAlign.Center);
        con_top.addChild(c_title_1);
        
        c_title_2 = new Component();
        c_title_2.setSize(194, 46);
        c_title_2.setVAlign(VAlign.Center);
        c_title_2.setMargin(5, 0, 5, 0);
        con_top.addChild(c_title_2);
        
        c_title_3 = new Component();
        c_title_3.setMargin(0,30,0,0);
        c_title_3.setSize(110, 22);
        c_title_3.setVAlign(VAlign.Center);
        con_top.addChild(c_title_3);
        
        //main
        con_main = new Container();
        con_main.setFillParentWidth(true);
        // Holds both bracket halves, the final and the champion widgets; no layout manager is set
        // here, so children are placed by their margins and alignment.
        con_main.setHeight(440);
        addComponent(con_main);
        
        initCont();
        
        // Both replies go to one handler that switches on the opcode.
        setOnNetRcvAction((short)0x440a, netAction);
        setOnNetRcvAction((short)0x440c, netAction);
    }
    
    /**
     * Builds the tree bottom-up: each level must exist before the level above calls initChild,
     * which adds leftCon and rightCon as real children. Only the two plan4 roots, plan5 and the
     * centre widgets are added to con_main; every other slot is reached through the roots.
     */
    public void initCont(){
        for(int i=0;i<8;i++){
            plan1[i] = new MemberPlan((byte) 1, true);
            plan1[i].setSize(120, 50);
            // Odd-indexed slots are pushed down by one slot height, so each pair stacks inside its
            // parent: index 0 at top 0, index 1 at top 50 in a 100-tall plan2. The same pattern
            // repeats with 100, 200 and 400 at the higher levels.
            plan1[i].setMargin(0, ((i)&0x1)*50, 0,0);
        }
        for(int i=0;i<4;i++){
            plan2[i] = new MemberPlan((byte) 1, false);
            plan2[i].setSize(200, 100);
            plan2[i].setMargin(0, ((i)&0x1)*100, 0,0);
            // Children are paired by index: plan2[i] owns plan1[2i] and plan1[2i+1], so for i = 3
            // it owns leaves 6 and 7.
            plan2[i].leftCon = plan1[i*2];
            plan2[i].rightCon = plan1[i*2+1];
            plan2[i].initChild();
        }
        for(int i=0;i<2;i++){
            plan3[i] = new MemberPlan((byte) 1, false);
            plan3[i].setSize(280, 200);
            plan3[i].setMargin(0, ((i)&0x1)*200, 0,0);
            plan3[i].leftCon = plan2[i*2];
            plan3[i].rightCon = plan2[i*2+1];
            plan3[i].initChild();
        }
        // Runs once, but keeps the loop form so the index arithmetic matches the other levels:
        // plan4[0] takes plan3[0] and plan3[1].
        for(int i=0;i<1;i++){
            plan4[i] = new MemberPlan((byte) 1, false);
            plan4[i].setSize(360, 400);
            plan4[i].setMargin(10, ((i)&0x1)*400, 0,0);
            plan4[i].leftCon = plan3[i*2];
            plan4[i].rightCon = plan3[i*2+1];
            plan4[i].initChild();
            con_main.addChild(plan4[i]);
        }
        
        // Screen width, used to pin the right half near the right edge.
        int w = GameApp.Instance().width();
        for(int i=8;i<16;i++){
            plan1[i] = new MemberPlan((byte) 2, true);
            plan1[i].setSize(120, 55);
            // Right-side slots get an 80 left margin so they sit at the right of their parent: 80
            // + 120 = 200, the width of a plan2, and 80 + 200 = 280, the width of a plan3. The
            // (i-8)&1 term restarts the odd/even stacking at the start of this half.
            plan1[i].setMargin(80, ((i-8)&0x1)*50, 0,0);
        }
        for(int i=4;i<8;i++){
            plan2[i] = new MemberPlan((byte) 2, false);
            plan2[i].setSize(200, 100);
            plan2[i].setMargin(80, ((i-4)&0x1)*100, 0,0);
            // For i = 4 this pairs plan1[8] and plan1[9], so the 2i, 2i+1 rule continues into the
            // right half.
            plan2[i].leftCon = plan1[i*2];
            plan2[i].rightCon = plan1[i*2+1];
            plan2[i].initChild();
        }
        for(int i=2;i<4;i++){
            plan3[i] = new MemberPlan((byte) 2, false);
            plan3[i].setSize(280, 200);
            plan3[i].setMargin(80, ((i-2)&0x1)*200, 0,0);
            plan3[i].leftCon = plan2[i*2];
            plan3[i].rightCon = plan2[i*2+1];
            plan3[i].initChild();
        }
        for(int i=1;i<2;i++){
            plan4[i] = new MemberPlan((byte) 2, false);
            plan4[i].setSize(370, 400);
            // Placed at w - 380 with width 370, which leaves 10 px on the right and mirrors the 10
            // px left margin of plan4[0].
            plan4[i].setMargin(w-380, ((i-1)&0x1)*400, 0,0);
            plan4[i].leftCon = plan3[i*2];
            plan4[i].rightCon = plan3[i*2+1];
            plan4[i].initChild();
            con_main.addChild(plan4[i]);
        }
        
        // Final slot: direct 0 gives it the centred image button and connectors from the left
        // root's right edge and the right root's left edge. leftCon and rightCon are set so its
        // skin can draw to them. initChild is not called, because both roots are already children
        // of con_main.
        plan5 = new MemberPlan((byte)0,false);
        plan5.setSize(80, 40);
        plan5.setMargin(0, 180, 0, 0);
        plan5.setHAlign(HAlign.Center);
        plan5.leftCon = plan4[0];
        plan5.rightCon = plan4[1];
        con_main.addChild(plan5);
        
        //冠军
        Label l1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_1_text),0xFFFFB900,20);
        l1.setSize(90, 30);
        l1.setMargin(0, 40, 0, 0);
        l1.setHAlign(HAlign.Center);
        l1.setContentHAlign(HAlign.Center);
        l1.setContentVAlign(VAlign.Center);
        con_main.addChild(l1);
        
        lb_champion_name = new Label("",0xFFFFB900,20);
        lb_champion_name.setSize(90, 30);
        lb_champion_name.setMargin(0, 70, 0, 0);
        lb_champion_name.setHAlign(HAlign.Center);
        lb_champion_name.setContentHAlign(HAlign.Center);
        lb_champion_name.setContentVAlign(VAlign.Center);
        con_main.addChild(lb_champion_name);
        
        c_champion_icon = new Component();
        c_champion_icon.setSize(81, 80);
        c_champion_icon.setMargin(0, 100, 0, 0);
        c_champion_icon.setHAlign(HAlign.Center);
        con_main.addChild(c_champion_icon);
        
        Button btn_champion = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_2_text),0xFFF8C222,18);
        btn_champion.setSize(120, 36);
        btn_champion.setMargin(0, 230, 0, 0);
        btn_champion.setHAlign(HAlign.Center);
        btn_champion.setOnTouchClickAction(watchChampionView);
        con_main.addChild(btn_champion);
        
        Button btn_support = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_3_text),0xFFF8C222,18);
        btn_support.setSize(120, 36);
        // The support and reward buttons sit 250 in from opposite sides along the bottom.
        btn_support.setMargin(250, 0, 0, 40);
        btn_support.setVAlign(VAlign.Bottom);
        btn_support.setOnTouchClickAction(watchSupportAction);
        con_main.addChild(btn_support);
        
        Button btn_reward = new Button(GameApp.Instance().getXmlString(R.string.wxol_csf_top16_4_text),0xFFF8C222,18);
        btn_reward.setSize(120, 36);
        btn_reward.setMargin(0, 0, 250, 40);
        btn_reward.setAlign(HAlign.Right, VAlign.Bottom);
        btn_reward.setOnTouchClickAction(watchRewardAction);
        con_main.addChild(btn_reward);
    }

    @Override
    protected void onOpened() {
        // Images load on every opening and are released in onClosed, so these skins are null while
        // the window is closed.
        loadImage();
        
        // Registers a wait on the 0x4409 request and its 0x440a reply before the request is
        // pushed.
        NetWaiting.startWait((short) 0x4409, (short)0x440a);
        Packet reqRebate = Packet.creatSendPacket((short)0x4409);
        GameApp.Instance().getNetThread().pushPacket(reqRebate);
        
        // The bracket stays hidden until netAction makes it visible on the 0x440a reply, so slots
        // still holding an earlier reply's data are not shown meanwhile.
        con_main.setVisible(false);
        super.onOpened();
    }

    @Override
    protected void onClosed() {
        releaseImage();
        super.onClosed();
    }
    
    private Component c_title_1,c_title_2,c_title_3;
    private void loadImage(){
        c_title_1.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1615)));
        c_title_2.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1614)));
        c_title_3.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1616)));
        c_champion_icon.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1635)));
    }
    
    /**
     * Each freeUiImg id matches one id loaded in loadImage. The skins are then cleared so the
     * components no longer refer to the freed bitmaps.
     */
    private void releaseImage(){
        ResManager.freeUiImg(1615);
        c_title_1.setSkin(null);
        
        ResManager.freeUiImg(1614);
        c_title_2.setSkin(null);
        
        ResManager.freeUiImg(1616);
        c_title_3.setSkin(null);
        
        ResManager.freeUiImg(1635);
        c_champion_icon.setSkin(null);
    }
    
    /**
     * Handles both registered opcodes; any other opcode falls through the switch untouched.
     */
    private IAction netAction = new IAction(){
        @Override
        public void execute(Event context) {
            NetPacket netPacket = (NetPacket)context;
            Packet packet = netPacket.packet;
            switch(packet.getOpCode())
            {         
                // Full bracket reply: a fresh LadderNode is filled from the packet each time, then
                // mapped onto the slots.
                case (short)(0x440a):              
                {
                    con_main.setVisible(true);
                    main_lad = null;
                    main_lad = new LadderNode();
                    packet.get(main_lad);
                    updateLadNode();
                }
                break;
                
                // Detail reply for a clicked match, requested by nodeDetailAction.
                case (short)0x440c:
                    node_detail = new LadderNodeDetails();
                    packet.get(node_detail);
                    updateLadNodeDetail();
                break;
            }
        }
    };
    
    /**
     * Root of the last received bracket; replaced on every 0x440a reply.
     */
    LadderNode main_lad = new LadderNode();
    /**
     * Reused work list for stepTree, cleared at the start of each walk.
     */
    Vector<LadderNode> vector = new Vector<LadderNode>();
    void updateLadNode(){
        if(main_lad!=null){
            stepTree(main_lad);
        }
    }
    
    Container con_main;
    
    /**
     * Opens GuessView, then passes it the details and the node's index.
     */
    void updateLadNodeDetail(){
        if(node_detail != null){
            GuessView.instance.open(true);
            GuessView.instance.setGuessPlan(node_detail, node_detail.getIndex());
        }
    }
    
    /**
     * Works in two passes. The first builds a breadth-first list with a null marker after each
     * level. The second counts markers to choose the slot array and keeps a running index within
     * it.
     */
    private void stepTree(LadderNode main_lad){
        if(main_lad!=null){
            // breadth-first walk; a null entry separates one tree level from the next
            vector.clear();
            vector.add(main_lad);
            // The inner loop leaves i on the level's null marker, and the outer i++ steps past it.
            // For a full tree, [root] becomes [root, null, L, R]; at i = 2 a null and four
            // grandchildren are appended, and so on. After the leaf level nothing is added, i
            // passes the end and the list ends with a null. A full five-level tree gives 31 nodes
            // and 5 markers.
            for(int i =0;i<vector.size();i++){
                int size = vector.size();
                // size is taken before the marker is appended, so the inner loop stops at this
                // level's last node.
                vector.add(null);
                for(;i<size;i++){
                    if(vector.get(i).getLeft() != null)
                        vector.add(vector.get(i).getLeft());
                    if(vector.get(i).getRight() != null)
                        vector.add(vector.get(i).getRight());
                }
            }
            // level counts the markers seen so far; cur is the position within that level and
            // restarts at 0 after each marker.
            int level = 0,cur =0;
            for(LadderNode node : vector){
                if(node==null){
                    level++;
                    cur = 0;
                }else{
                    // Level 0 is the final, level 1 the two half roots, down to level 4 for the 16
                    // leaves; deeper levels match no case. Slots are filled by position, so the
                    // mapping holds only when each level is complete: a missing child shifts the
                    // later nodes of that level one slot left.
                    switch(level){
                    case 0:
                        plan5.setLadderInf(node);
                        break;
                    case 1:
                        plan4[cur++].setLadderInf(node);
                        break;
                    case 2:
                        plan3[cur++].setLadderInf(node);
                        break;
                    case 3:
                        plan2[cur++].setLadderInf(node);
                        break;
                    case 4:
                        plan1[cur++].setLadderInf(node);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Click action for one match button. It keeps the node index captured when setLadderInf
     * enabled the button.
     */
    private class nodeDetailAction implements IAction{
        byte index = 0;
        public nodeDetailAction(byte index){
            this.index = index;
        }
        
        public void execute(Event context) {
            // Builds a 0x440b request from a bare LadderNode that holds only this index, with
            // maskField(1) applied before writing. The answer arrives as 0x440c through netAction.
            Packet packet = Packet.creatSendPacket((short)0x440b);
            LadderNode node = new LadderNode();
            node.setIndex(index);
            node.maskField(1);
            packet.put(node);
            GameApp.Instance().getNetThread().pushPacket(packet);
        }
    }
    
    /**
     * Draws the connectors for one match container. Lines run horizontally from each child's
     * facing edge to the centre X of this container's button, then vertically to the button's
     * centre Y, forming a bracket.
     */
    private class MemberPlanSkin extends Drawable{
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        byte direct = 0;// left 1 right 2
        /**
         * Copied from the node's state in setLadderInf: 0 draws every connector grey, 1 colours
         * them by winner, and any other value draws nothing.
         */
        byte status = 0;
        byte winner = 0;//0 无情况，1 左赢，2 右赢
        
        public MemberPlanSkin(byte direct){
            this.direct = direct;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
        }
        
        @Override
        public void onDraw(Canvas canvas, Component host) {
            MemberPlan plan = (MemberPlan)host;
            // Leaves never get leftCon or rightCon, so they return here before their absent button
            // would be read.
            if(plan.leftCon==null||plan.rightCon==null){
                return;
            }
            
            Rect rect = plan.button.clientArea();
            Rect rect1,rect3;
            // If the children are matches, lines end at the children's buttons; if they are
            // leaves, which have no button, lines end at the leaves' whole client areas.
            if(((MemberPlan)plan.leftCon).button!=null){
                rect1 = ((MemberPlan)plan.leftCon).button.clientArea();
                rect3 = ((MemberPlan)plan.rightCon).button.clientArea();
            }else{
                rect1 = plan.leftCon.clientArea();
                rect3 = plan.rightCon.clientArea();
            }
            
            // direct chooses which edges the lines start from: 0 uses the left child's right edge
            // and the right child's left edge, 1 uses both children's right edges, and 2 uses both
            // left edges.
            switch(direct){
            case 0:
                switch(status){
                case 0:
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                    canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    break;
                // In state 1, winner 1 draws the left child's path yellow, winner 2 the right
                // child's, and any other result draws both yellow.
                case 1:
                    if(winner==1){
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                    }else if(winner==2){
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }else{
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }
                    break;
                }
                
                break;
            case 1:
                switch(status){
                case 0:
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                    canvas.drawLine(rect3.right, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    break;
                case 1:
                    if(winner==1){
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect3.right, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }else if(winner==2){
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect3.right, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }else{
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.right, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect3.right, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }
                    break;
                }
                
                break;
            case 2:
                switch(status){
                case 0:
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(rect1.left, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                    canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                    canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    break;
                case 1:
                    if(winner==1){
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.left, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }else if(winner==2){
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(rect1.left, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }else{
                        paint.setColor(Color.YELLOW);
                        canvas.drawLine(rect1.left, rect1.centerY(), rect.centerX(), rect1.centerY(), paint);
                        canvas.drawLine(rect3.left, rect3.centerY(), rect.centerX(), rect3.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect1.centerY(), rect.centerX(), rect.centerY(), paint);
                        canvas.drawLine(rect.centerX(), rect3.centerY(), rect.centerX(), rect.centerY(), paint);
                    }
                    break;
                }
                
                break;
            }
        }
        
    }
    
    /**
     * One bracket slot. A leaf shows a name label; a match shows a button and draws connectors to
     * its two child slots through its skin.
     */
    class MemberPlan extends Container{
        LadderNode node;
        MemberPlanSkin skin;
        Label lab_members;
        Button button;
        /**
         * Child slots read by the skin when drawing; they become real children only through
         * initChild.
         */
        Container leftCon,rightCon;
        
        MemberPlan(byte direct,boolean isLeaf){
            super();
            
            skin = new MemberPlanSkin(direct);
            setSkin(skin);
            
            // Leaf slots get no button and match slots get no label, so setLadderInf needs type-0
            // nodes on match slots and other types on leaves.
            if(isLeaf){
                lab_members = new Label("", 0xFF00FF00,18);
                lab_members.setFillParentWidth(100);
                lab_members.setHeight(30);
                lab_members.setPadding(5, 0, 0, 0);
                lab_members.setSkin(new StrokeContent(0xE3000000,0xFF5C482D));
                lab_members.setVAlign(VAlign.Center);
                addChild(lab_members);
            }else{
            
                // direct sets up the button: 0 gives an image button centred in the final slot, 1
                // a text button right-aligned toward the screen centre, and 2 the same text button
                // with only vertical centring.
                switch(direct){
                case 0:
                    button = new Button();
                    button.setSize(70, 32);
                    button.setButtonSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(1617)),
                            new ImageSkin(ResManager.loadBitmap_ImgUi(1617)), null);
                    button.setAlign(HAlign.Center, VAlign.Center);
                    break;
                case 1:
                    button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text),0xFFFFB607,18);
                    button.setButtonSkin(XmlSkin.load(R.drawable.btn3_normal),
                            XmlSkin.load(R.drawable.btn3_pressed), XmlSkin.load(R.drawable.btn3_invalid));
                    button.setSize(70, 32);
                    button.setAlign(HAlign.Right, VAlign.Center);
                    break;
                case 2:
                    button = new Button(GameApp.Instance().getXmlString(R.string.wxol_guild_acts_10_text),0xFFFFB607,18);
                    button.setButtonSkin(XmlSkin.load(R.drawable.btn3_normal),
                            XmlSkin.load(R.drawable.btn3_pressed), XmlSkin.load(R.drawable.btn3_invalid));
                    button.setSize(70, 32);
                    button.setVAlign(VAlign.Center);
                    break;
                }
                
                addChild(button);
            }
        }
        
        /**
         * Must run after leftCon and rightCon are assigned; the children then take their margins
         * inside this container.
         */
        public void initChild(){
            addChild(leftCon);
            addChild(rightCon);
        }
        
        public void setLadderInf(LadderNode node){
            this.node = node;
            // Type 0 marks a match node; any other type is a player leaf.
            if(node.getType()==0){
                // The button is disabled first, so a slot reused from an earlier reply does not
                // stay clickable once its state is no longer 1.
                button.setCanUse(false);
                skin.status = node.getState();
                skin.winner = node.getResult();
                if(node.getState()==1){
                    button.setCanUse(true);
                    // A new action is created on each update and captures the current node index.
                    button.setOnTouchClickAction(new nodeDetailAction(this.node.getIndex()));
                }
                // Only the final match, plan5, sets the champion name and icon when it carries an
                // actor. Lower-round matches leave them untouched.
                if(this==plan5 && node.getActor()!=null){
                    lb_champion_name.setText(node.getActor().getName());
                    c_champion_icon.setContent(GameActorDelegatge.getHead(node.getActor()));
                }
            }else{
                // The name is replaced only when an actor is present, so a leaf without one keeps
                // any name from an earlier reply.
                if(node.getActor()!=null)
                    lab_members.setText(node.getActor().getName());
            }
        }
    }
}
