/*
 * Static helpers that locate AccessibilityNodeInfo nodes by text, view id, class name, sibling
 * position or scroll container type, and that check usage-access and notification-listener
 * permission. Most lookups keep only nodes whose screen bounds overlap the display and return the
 * index-th survivor. findNodeByTextInScreen, findBehaviorNode and findScrollNode layer fallbacks
 * over the text and class searches. Display size, services and package name come from
 * HSApplication.o0().
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ihs.app.framework.HSApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * Accessibility node lookup utilities.
 */

public class AccessibilityUtils {
    public static final String TAG = AccessibilityBehavior.class.getSimpleName();
    /**
     * findScrollNode tries these in this order when the configured class yields nothing.
     */
    public static String[] SCROLLABLE_CLASS_NAMES = new String[] {
            "android.widget.ListView",
            "androidx.recyclerview.widget.RecyclerView",
            "android.widget.GridView"
    };
    public static final boolean IS_GOOGLE_BRAND = "Google".equalsIgnoreCase(Build.BRAND);

    static {
        // Result is not used.
        if (!"Huawei".equalsIgnoreCase(Build.BRAND) && !IS_GOOGLE_BRAND) {
            "Huawei".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    public static String appName;
    /**
     * Returns h when non-null; otherwise it returns a Handler on the calling thread's looper, or
     * on the main looper if the thread has none.
     */
    public static Handler ensureHandler(Handler h) {
        if (h == null) {
            h = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler(Looper.myLooper());
        }
        return h;
    }

    /**
     * Counts visible matches across all texts in list order (only clickable ones when click is
     * true) and returns the one whose count equals index. Example: with texts ["OK", "Done"],
     * index 1 and one visible "OK" node, the first visible "Done" node is returned. Returns null
     * when texts is null or too few nodes qualify.
     */
    public static AccessibilityNodeInfo findNodeByTextAndIndex(AccessibilityNodeInfo node, List<String> texts, boolean click, int index) {
        if (texts == null) {
            return null;
        }
        int cur = 0;

        for (String text : texts) {
            List<AccessibilityNodeInfo> nodes = node.findAccessibilityNodeInfosByText(text);

            if (nodes != null && nodes.size() > 0) {
                for (AccessibilityNodeInfo node1 : nodes) {
                    if (isNodeVisibleOnScreen(node1)) {
                        if (click) {
                            if (!node1.isClickable()) {
                                // Skipped before the counter moves, so index counts clickable
                                // nodes only.
                                continue;
                            }
                            if (cur == index) {
                                return node1;
                            }
                        } else {
                            if (cur == index) {
                                return node1;
                            }
                        }
                        cur ++;
                    }
                }
            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findNodeByText(AccessibilityNodeInfo node, List<String> texts, int index) {
        return findNodeByTextAndIndex(node, texts, false, index);
    }

    /**
     * View-id search runs only when text search finds nothing and on API 18 or later, where it
     * exists; both searches use the same config.index.
     */
    public static AccessibilityNodeInfo findNodeByTextInScreen(AccessibilityNodeInfo node, TextConfig config) {
        AccessibilityNodeInfo nodeInfo = findNodeByText(node, config.texts, config.index);
        if (nodeInfo == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                nodeInfo = findNodeByViewId(node, config.viewId, config.className, config.index);
            }
        }

        return nodeInfo;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo node, String viewId, String className, int index) {
        if (viewId == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodeInfos = node.findAccessibilityNodeInfosByViewId(viewId);

        if (nodeInfos != null && nodeInfos.size() > 0) {
            int i = 0;
            for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
                if (isNodeVisibleOnScreen(nodeInfo) && nodeInfo.getClassName().equals(className)) {
                    if (i == index) {
                        return nodeInfo;
                    }
                    i++;
                }
            }
        }
        return null;
    }

    /**
     * A non-zero config.index picks that child of root's parent directly. With index 0 it walks
     * breadth-first below the parent and returns the classIndex-th node of config.className;
     * matching nodes are counted but not descended into. Returns null when root has no parent or
     * nothing qualifies, including when className is null.
     */
    public static AccessibilityNodeInfo findNodeByClassIndex(AccessibilityNodeInfo root, NodeConfig config) {
        AccessibilityNodeInfo parent;
        if (config.index != 0) {
            parent = root.getParent();
            if (parent == null) return null;
            return parent.getChild(config.index);
        }

        parent = root.getParent();
        if (parent == null) return null;

        int num = 0; // number of specific class
        LinkedList<AccessibilityNodeInfo> deque = new LinkedList<>();
        deque.add(parent);

        while (!deque.isEmpty()) {
            parent = deque.poll();
            int childNum = parent.getChildCount();
            for(int i = 0; i < childNum; i++) {
                AccessibilityNodeInfo child = parent.getChild(i);
                if (child == null) {
                    continue;
                }

                if (config.className != null && child.getClassName().equals(config.className)) { // className has higher priority
                    if (num == config.classIndex) {
                        return child;
                    }
                    num ++;
                } else {
                    deque.add(child);
                }
            }
        }
        return null;
    }

    /**
     * Walks up from {@code child} through its ancestors and returns the first clickable child
     * that matches the configured texts or class name, or else the first clickable ancestor.
     * Falls back to the first clickable text match under {@code root}.
     */
    public static AccessibilityNodeInfo findBehaviorNode(AccessibilityNodeInfo root, AccessibilityNodeInfo child, BehaviorConfig behaviorConfig) {
        // 遍历祖先节点，寻找其子节点。

        final List<String> texts = behaviorConfig.primary.texts != null && behaviorConfig.primary.texts.size() > 0 ?
                behaviorConfig.primary.texts : behaviorConfig.fallback.texts;

        // Primary texts and class name win when non-empty; otherwise the fallback ones apply.
        String className = !TextUtils.isEmpty(behaviorConfig.primary.className) ?
                behaviorConfig.primary.className : behaviorConfig.fallback.className;

        AccessibilityNodeInfo currentNode;
        AccessibilityNodeInfo currentChild;
        // At each level from child up to the root, direct children are tested before the level
        // node itself, so a clickable child with a target text or class beats a clickable
        // ancestor.
        for (currentNode = child; currentNode != null; currentNode = currentNode.getParent()) {
            for (int i = 0; i < currentNode.getChildCount(); i++) {
                currentChild = currentNode.getChild(i);
                if (currentChild == null) {
                    continue;
                }

                // The text search covers the child's whole subtree, so the clickable container is
                // returned, not the text node inside it.
                if (currentChild.isClickable() && findNodeByText(currentChild, texts, 0) != null) {
                    return currentChild;
                } else if (currentChild.isClickable() && currentChild.getClassName().equals(className)) {
                    return currentChild;
                }
            }

            if (currentNode.isClickable()) {
                return currentNode;
            }
        }
        // Reached only when nothing on the ancestor chain qualifies; returns the first visible
        // clickable text match under root.
        return findNodeByTextAndIndex(root, texts, true, 0);
    }

    /**
     * Breadth-first walk. A node of className that is on screen or childless is recorded and its
     * subtree skipped; an off-screen match that has children is searched further. Later records
     * overwrite earlier ones, so the last match in breadth-first order wins, or null if there is
     * none.
     */
    public static AccessibilityNodeInfo findScrollNodeByClassName(AccessibilityNodeInfo node, String className) {
        AccessibilityNodeInfo scrollNode = null;
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.addLast(node);

        // Breadth-first search; the last matching node wins.
        while (queue.size() > 0) {
            node = queue.removeFirst();
            if (node == null) {
                continue;
            }
            if (node.getClassName().equals(className)) {
                if (isNodeVisibleOnScreen(node) || node.getChildCount() == 0) {
                    scrollNode = node;
                    continue;
                }
            }

            int size = node.getChildCount();
            for (int i = 0; i < size; i++) {
                queue.addLast(node.getChild(i));
            }
        }

        return scrollNode;
    }

    /**
     * Returns null when scrollConfig.className is null; otherwise tries that class, then the other
     * SCROLLABLE_CLASS_NAMES in order, stopping at the first hit.
     */
    public static AccessibilityNodeInfo findScrollNode(AccessibilityNodeInfo node, ScrollConfig scrollConfig) {
        AccessibilityNodeInfo scrollNode = null;
        if (scrollConfig.className != null) {
            scrollNode = findScrollNodeByClassName(node, scrollConfig.className);
            if (scrollNode == null) {
                for (String className : SCROLLABLE_CLASS_NAMES) {
                    if (TextUtils.equals(scrollConfig.className, className)) {
                        continue;
                    }
                    scrollNode = findScrollNodeByClassName(node, className);
                    if (scrollNode != null) {
                        break;
                    }
                }
            }
        }
        return scrollNode;
    }

    public static boolean isUsageAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        boolean isGranted = false;
        try {
            PackageManager packageManager = HSApplication.o0().getPackageManager();
            Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // If no activity handles the usage-access settings screen, this counts as granted;
            // otherwise the app-op mode decides. Any exception leaves the result false.
            isGranted = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();

            if (!isGranted) {
                AppOpsManager appOpsManager = (AppOpsManager) HSApplication.o0().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), HSApplication.o0().getPackageName());
                // Only MODE_ALLOWED counts; default or ignored modes give false.
                isGranted = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGranted;
    }

    public static boolean isNotificationListenerEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }
        // Holds colon-separated component names of enabled listeners; empty or missing means none
        // are enabled.
        String enabledListeners = Settings.Secure.getString(HSApplication.o0().getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabledListeners)) {
            return false;
        }

        String[] array = enabledListeners.split(":");
        for (String pkg : array) {
            // Substring match, so an entry like package/class matches on its package part.
            if (pkg.contains(HSApplication.o0().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the node's bounds overlap the default display rectangle at all, even partially.
     */
    public static boolean isNodeVisibleOnScreen(AccessibilityNodeInfo nodeInfo) {
        Rect rectBounds = new Rect();
        nodeInfo.getBoundsInScreen(rectBounds);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) HSApplication.o0().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        Rect rectScreen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);

        return rectScreen.intersect(rectBounds);
    }

    /**
     * Checkable nodes match on checked state alone. Other nodes match only if config.text is set,
     * config.index is non-negative and the node's text equals it; otherwise the result is false.
     */
    public static boolean matchesNodeConfig(AccessibilityNodeInfo node, NodeConfig config) {
        if (node.isCheckable()) {
            return config.checked == node.isChecked();

        } else if (config.text != null && config.index >= 0) {
            return config.text.equals(node.getText());
        }

        return false;
    }

    /**
     * Computed once into appName. A label resource id of 0 means the label is stored as plain
     * text; otherwise the resource string is resolved. Later calls return the cached value.
     */
    public static String getAppName() {
        if (appName == null) {
            ApplicationInfo applicationInfo = HSApplication.o0().getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            appName = stringId == 0
                    ? applicationInfo.nonLocalizedLabel.toString()
                    : HSApplication.o0().getString(stringId);
        }
        return appName;
    }

}
