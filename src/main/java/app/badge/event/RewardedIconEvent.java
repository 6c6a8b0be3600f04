/*
 * Names the impression and click events for the rewarded icon, in plain and x2 forms.
 */
package app.badge.event;

public enum RewardedIconEvent {
    ad_rewarded_icon_impression,
    ad_rewarded_icon_x2_impression,
    ad_rewarded_icon_click,
    ad_rewarded_icon_x2_click;
}
