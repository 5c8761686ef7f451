// Stand-in for BadgeView's Badge (q.rorbin:badgeview, not served): a number badge bound to a view.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNumber);
}
