/*
 * A vertically scrolling tree that stacks TreeItem children top to bottom and acts as a focus
 * scope, so the selected item is whichever child holds focus, and selection changes fire the
 * scope-focus action. Each TreeItem is a container whose first child is a focusable root
 * component. Touching that root while it already has focus toggles expansion. Expansion works
 * through the height() override, where a collapsed item reports only its root's height and the
 * clipped area hides the other children.
 */
package mgui.control;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;

public final class TreeView extends NewScrollView {

    public TreeView() {
        setLayoutManager(LMFlow.TopToBottom);

        // Being a focus scope is what lets focusChild serve as the current selection.
        setFocusScope(true);
    }

    public void addTreeItem(TreeItem item) {
        addComponent(item);
    }

    public void removeTreeItem(TreeItem item) {
        removeComponent(item);
    }

    public Component selectedItem() {
        return focusChild();
    }

    public void setSelectedItem(TreeItem item) {
        // A scope mismatch is only logged, and the focus attempt still runs.
        if (item != null && item.getFocusScope() != this)
            Log.e(getClass().getName(), "setSelectedItem item not in scope");

        trySetFoucsChild(item);
    }

    public void setOnSelectChangedAction(IAction act) {
        setOnScopeFocusChangedAction(act);
    }

    @Override
    public void dispatchTouchDown(TouchEvent e) {
        super.dispatchTouchDown(e);
    }

    public static final class TreeItem extends UIContainer {

        private static final byte DEF_INDENT = 16;///默认缩进16个像素

        /**
         * The root is always child 0, which clearChildNode restores and height() relies on.
         */
        Component root;           ///根节点
        private int indent;         ///记录节点缩进量
        boolean bExpanded;         ///是否已展开

        ///项展开触发
        private final IAction expandAction = new IAction() {
            @Override
            public void execute(Event context) {
                /// 仅在树根获得焦点时切换展开状态
                if (root.hadFocus())
                    expand(!bExpanded);
            }
        };

        public TreeItem(Component item, int indent) {
            this.indent = indent;

            addComponent(item);

            setClipArea(true);
            setLayoutManager(LMFlow.TopToBottom);

            root = item;
            root.setFocusable(true);
            root.setPadding(2, 3);
            root.setOnTouchDownAction(expandAction);
            setFillParentWidth(true);
        }

        public TreeItem(String text, int fontSize, int indent, int tColor) {
            this(new Label(text), indent);

            Label lb = (Label) root;
            lb.setTextSize(fontSize);
            lb.setTextColor(tColor);
            lb.setFillParentWidth(true);
            lb.setClipToContentHeight(true);
        }

        /**
         * This cast, like those in getText and setTextColor, throws ClassCastException when the
         * item was built around a component that is not a Label.
         */
        public void setText(String text) {
            ((Label) root).setText(text);
        }

        public String getText() {
            return ((Label) root).getText();
        }

        public void setTextColor(int color) {
            ((Label) root).setTextColor(color);
        }

        //直接返回自身根节点
        public Component rooNode() {
            return root;
        }

        public void clearChildNode() {
            // Clearing removes the root too, so it is re-added at once to stay first.
            clearChild();
            addComponent(root);

            if (bExpanded)///若在展开状态，则重新布局控件
                requestLayout();
        }

        public TreeItem() {
            this("treeItem", 18, DEF_INDENT, Color.BLACK);
        }

        /// 任意子组件均由外部决定是否展开
        /// 提供的所有接口函数只会对直接子节点进行操作
        public void addNode(Component c) {
            // The indent becomes each direct child's left margin, so nesting adds up; e.g. a
            // grandchild under two 16-pixel items sits 32 pixels in.
            c.setMargin(indent, 0, 0, 0);
            addComponent(c);

            // A collapsed item reports only the root's height, so it needs no relayout here.
            if (bExpanded)///若在展开状态，则重新布局控件
                requestLayout();
        }

        public void delNode(Component c) {
            removeComponent(c);
        }

        public void expand(boolean value) {
            // Setting the current state again is a no-op and triggers no layout.
            if (bExpanded != value) {
                bExpanded = value;
                requestLayout();
            }
        }

        @Override
        public final int height() {
            // The expanded height is the root plus its vertical margins plus each visible later
            // child with its margins; e.g. a 20-pixel root and two visible 20-pixel children with
            // zero margins give 60, while collapsed gives 20 without root margins.
            if (bExpanded) {
                Component[] comps = Children();

                Rect margin = root.getLayout().margin;
                int new_h = root.height() + margin.top + margin.bottom;

                for (int i = 1; i < comps.length; i++) {
                    Component c = comps[i];

                    margin = c.getLayout().margin;
                    if (c.isVisible())
                        new_h += (c.height() + margin.top + margin.bottom);
                }
                return new_h;
            } else
                return (root.height());
        }
    }
}
