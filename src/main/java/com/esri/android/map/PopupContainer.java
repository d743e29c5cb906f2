/*
 * Builds a vertical popup browser: an editing toolbar on top, a scrolling gallery that shows one
 * popup view at a time, and a paging widget below it. Popups enter through addPopupViews or
 * addPopupView, and each one takes the container's listener, cache folder and colors when it is
 * added. The gallery's next/previous overrides and the paging widget's callback share one rule:
 * the selection cannot move while the selected popup is in edit mode, and the gallery and the
 * widget are kept on the same page. setEditingMode works out a create, update, delete or off mode
 * from the selected popup and shows only the toolbar buttons that mode needs. A static string
 * table holds built-in defaults, and each construction overrides them from the application's
 * string resources. Construction also starts a background task that deletes cached files older
 * than a day.
 */
package com.esri.android.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.esri.android.map.event.PopupEditingListener;
import com.esri.android.storage.StorageUtils;
import com.esri.core.internal.tasks.executor.BackgroundExecutor;
import com.esri.core.internal.widget.PagingWidget;
import com.esri.core.internal.widget.ViewGallery;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Container for holding multiple popups. It displays a gallery view with the
 * popups and a paging widget to navigate through them. A toolbar above the
 * gallery view is used to trigger editing in the selected view and save or
 * cancel pop up edits.
 */
public class PopupContainer extends LinearLayout {
	/**
	 * Colors are ARGB ints; the top byte is alpha, so 0xff is fully opaque.
	 */
	public static final int DEFAULT_FILL_COLOR = 0xff202020;
	/**
	 * Alpha 0x99 is 153 of 255, so the default stroke is about 60% opaque.
	 */
	public static final int DEFAULT_STROKE_COLOR = 0x99515050;
	public static final int DEFAULT_PRESSED_FILL_COLOR = 0xff202020;
	public static final int DEFAULT_PRESSED_STROKE_COLOR = 0xffe19d00;
	/**
	 * Used as the initial popupBackgroundColor, which attachPopupView copies onto each new popup.
	 */
	public static final int DEFAULT_POPUP_BACKGROUND_COLOR = 0xff000000;
	public static final int DEFAULT_POPUP_TEXT_COLOR = 0xffe6e4e3;
	public static final int DEFAULT_SELECTION_COLOR = 0xffe19d00;
	
	/**
	 * Subfolder created under StorageUtils' cache directory when the caller passes no cache
	 * directory.
	 */
	private static final String CACHE_FOLDER_NAME = "ArcGISCache";
	private static final int DEFAULT_PAGE_SIZE = 24;

	/*** Toolbar Icons ***/	
	private static final String EDIT_ICON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAFHElEQVRoBe2Zz0skRxTHe/w9OjoaHBAGDAZRNJeFQHKSLAsRloSc9h8ICTnkFAIBcwo5GXb/gEDIwpI95pCLp0AWFw+CsBAQRiMxA4ML4mJwdHR0dOx8voVtOu38qBlnehaxoKaqu6u63qdevfeqeiKu6zo3IbXdBAgx3IK8bpq81cjrppGOVgqUSqXeaGtr+xwZPsB7jlMWKF9w7w/y04mJiZe28kVa5X6BeICwP3V0dMQpHWXJcn5+bnKxWMxz/e3U1NQjG5iWgKytrX3d2dn5sKury+np6XFUCkQJAOf09NQ5OTkxmfpjYD6rBhM6iCAQ/GFfX5+j3N3d7bS3tzuRSMTIKq14MIeHh45yPp9/Mj09/UklmFBB1tfX54CYj8ViTn9/vzTxHIhRBBwLCqklJs3kcjnn4OBAMD+gmS+C7S6vNQNhZDQxt7m56e7s7LgI5Z6dnS0ybpScJP9NvpKAcVli7u7urptOp13s6lMalZQ3FI14mpAWLjSRwybeZDb/0YwCloxGo0tUr2hGgksz0sre3t4rwN5imeXUz5+aHhBLQMgrxbLZ7C9bW1tRCQPES2BmqKb9wqku28ExGHtiSSaofxxso+umgpSASMs7af0zs/eOj48XlpeXrWDk2Xp7ewX1fqggQQgEeA7E2wjxjWAkGPfuDQ0NWcF4fXDXI6GBlILAO91HgDz5e2W53ng8rmVVDuavoMCCIYBesQ+1a/jSqgLh4IGSeKwHih1VYO4i3/9gBEK/VQkeTA0FqQaxsbGRJC4sFgoF7as0uzYwGU9oPBixsvird+0vGwZiA8HASwg/Lm0oySNVgkFz75AvbQKQp8PDw3+azoGfhsQRWwi8ztjAwIDxPgLwkmIFApvtCG5ZceUZy+hH2v48ODjYpW0MaZU4MoNzyHr9/OW1Qa4L4Qnjh9nf3zf7LdkQIPJuaVz1jOKN1z5YXgukURCeUB4MGjEa0s6YnCbmVIRQ/7pBqkGwLxpl+SyWW06e8MFSMAqYKlleVhB1gzQLIgCV1ral0nLyt//P4vx3K9SDEBjiM7zPR3RRsHPq1URgyJog1LcmEFsIjHRMu1wZq+dqA4JWuqwZQi+zthHOEx8y+wu+rbg8y3t4lBW9SJqgvoRNjIYNofGtNcIm747vZGeM8ejoaAG/f5donWslRE0guMFJgQBUxJvkOOzECWIJyt+BKLRKE4JQst6i4ErlTo1LpN8saz+riIsdjADYkuVkCC5+rJcWsz6u3Sd2sQrECuUsrvE34OLy+TpfhGXYfgCvbqURDDmGkEl1YudqttaArRC4ZtFKVhG4lRCSywqE9W+0cQFyea4WDJq5TxwpuZFT+zKpLhdb5l3mthUILSc141pCaOQSRG9gaS1j9Dr92cI0HEJyWIF49iEQ8rvq6E81wDQFQrJYgaCNSRm6EiDfcdKbMxe+HwuYpkFIDFsQ8+HM+8aEhua1XfFxmKpgsJkvuSgGnjUVQmNZuV80MiaNKGP45tCDZubxZgng9F1qBLhRYsodvoy0y4t5GuRZ0yGsQOR6kyQPRPFCeyklAL/SEVWa0nPZkK5VXqRQIDRWVY3I9cpjSVglCSwYnb3RgjkE8ewVbTIsrRc8y9BMnk0fCVIETbO9p97UVBWE0Y2hS1jqElJ/jWUIhBnKFDAp7oUiLOOUTVW38dvb2wlmO59IJEp+4Sv75pAfVAUJWZ66h7Nyv3W/PcSOtyAhTrbVULcasZqmEBvdGI38C+bcazpvgdgJAAAAAElFTkSuQmCC";
	/**
	 * Each icon constant is Base64 image data that decodeBase64Drawable turns into a bitmap;
	 * createButtonDrawable layers it over a round background.
	 */
	private static final String DELETE_ICON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAADhUlEQVRoBe1ZPWsUQRh+577MXT6OJEQUwRBIJSmEVIKtomUqwULsrMTWVht/gD/AQhAEwVJR7GwDgaiFiKIggkLk1Jh4t7fj8+7eXObGvd2Z3Q0rxw7szdf79cwz8x47K6SUNAmlMgkgGEMJ5H9jcmIYqR3Gym6KhXaDvEtRtrtUe7gudzpRc1nGDgVIk3o3KiRuCSMyzo9V6h1DdduYytwVeadfZmOevI8tqrTNVfIQ7m/yO9+ptpw3K6avsSvzSsyck1RZGSswmJglOtsGiDkkxBqNcuKRpDpR2yPv7raYe5lkS5D/YU3+ep4kx/NWjLwWc/eQFa4mZQYOG0zQUTyNAMQoEAKQLp6v5DMzaMUXH9N9ovtr8seVeEkLIG9E+8IRkk84QKbPDE13wHNNSLDseEkZgNgDjDggPDfYivSHxMVTsvNU92W2E7dWg+TpeQQ2GwCJg6GHHicXAm0hkjggHChvxZ+od0ieQZUNyNQARD1YZTafRwmBxsFlL3WwizMHRvxGolfOWlYPLUJy5LljpWdrn+Vo8abhAy7s4ks6v9pC6BtBb2simZt8vHXbejveuDUQdqGX3eAo6iPZ27uGCdOnMT3STTzsSrqPlcK/terSPlrTgx4y22qf+s+4W6XqeWSYd9x2Hd9HSp6GBVVCn6oXX1szEmdGkNxAyl3hp0L+ZSXrOq700tTWjMQZb1KlOj9gq0P9ppJ1HVd6aeqcgFDwP8MB8D+3KoyI/3+42IwHgil/cgHCRtQeVTXH4zqeEkOgpvvNYqdw3RJI4RQYAZSMGAtSeLdkpHAKjABKRowFKbxbMlI4BUYAJSPGghTeLRnRKcAbCC4Ew1IlsafaruNKL02dCyO4sHkM55/wfO6R/0AF4jqu9NLUubxYLYWXDcscwJIWheu4purcTM0I7lMOrjuc3UYrSBLD9/1oifGjqYHgamjjvVg4Od6028xb0TqBW5fhDYybdvha7aoTyIORVYkPOtuCb2ezlybe8JEoUhtyOSOcmYbbiT8fzODKoabdmqSOAopTsNf6F0jX1qYDELEFo+uhYYEPOXywq8i7B9c/tk6j5JiNcJ+PsLIZJRs15gCkfw078QWMtENDoWP9GjXKQYYxfPn1r9vqW316GxoTx5FdvQ04GDAznMm5wezXH5H88s3WsBsQW6sFyKVOvwXEGuuyBBK7PAVMTgwjfwEwC2qz/7IsrAAAAABJRU5ErkJggg==";
	private static final String SAVE_ICON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAFaElEQVRoBe2ZXWgcVRTHz92Znc0k225TCQTyFAkUBBGxVFqUNptGFEoKxQRpIFAQpCD4XBB9ERSKEhF8EuyLfbBNovUjUExALATzZaQQEPpUyIu1lpU16+7OzPV/bneayex87G6ymyVkYHM/5s695zfn4565EVJK2g9XYj9AMMMBSLtp8kAjBxpp0hvQmzTvrk0rlgZ7Sdf6KSHvy+fmNsImFu26j4jfzj5DtvMhBB8hgb+SSvg7Ko/P3wqCaUtnF8tDb0PyZTK1EToEo8kkCaVBSe3jIAjuayvTEuuDacrTl9ShvU6dGlEaAFwKqKTsEOVK6bYHEb8P9VFZzFFaO0aHWQP4mYDQYTRsWhZSqbL9R1uDiMXT/WRoczCffsoYbEZEKUBoTFC5uKrrN92mv9xz0xLL2WNk6HPUpffR0RShJDIqWvBKK+lvclLXvF3e+p6CqMiUhDl16b0KIg1xkiHxp2RflT1Tea/w3vqegYjVwQHSErfhC710hM0JPqF7TMkrpSPvUZfxibfLXw/B9w/b3bba5BKJWQjfFwtBZFPJGZf0Ne8joVfLQcTKcAaR6Dal9YEaIBjjfWnOLIYSVG60FEQsnDIp6cwC4lnlE1HmpAQU84D+KA6C77fMR8T6mEGdHdPUoZ984thhPsGSSbpHm/++IdM/2tyMu1qiEXFjTKPiQ+zY+qt0BE7NIZY3uvArR5Z1ARAPwodsvxM52/ahO2g9/ddn1JG4qHziMCJU0D6xNb1NjpyQxjd3t7ria00HEWtDHyDVuEzd2Ow49YiGYOe+IrWpwAw3CqepabxYO/sOGWKSuqEFTj06OAGMEMeR1wBxKWJE6K1YZxfLZ4bheJMkEg+wgV2Rz/+0EDqb54ZYzF6kLm1SAbAm4iEWSNPe8kxRVzVSI2I1+wIlxC9IG0zigzxLFqgkR+WJ+R+iVkH+NAKfmIZPaEob/gTQ/7Ck+7S5ebwe5/ZPEQqidt+UtoxMtI86oTg+kNy0iPJWif5zLgHmun8ybovVoSxSje8BYCrn5lTcm8VWP5SnsnWqXuf2TxPo7CrmG4lvFQRnpOoHG39KOayBt/2VWDpz2T+Z0qAupuHUpvqqi4fgCDW+UwiWIxCEyg+/gBZOKPtWMR8eylkp148CiJ3X1D8XS9n3XBiVBOpiFhAZNYa1GK0JjlDvNhKh3DW9ZZVpqUhjJiYrb786rbZhYwVstjnkcLkywcw+RX5wFZP+Coitb4o4CEtel8mpca8wO6lXg6wP/4k33qPsm500KFwyTBEwjwDzD2AsmUf+lH6SesRBOHIREerluIy2HrDq8HvIyOPN9qhPzSAInp0FZUg2Ma7bMq0CApteHISkDSoUziFCRabl9UDw2GofSWsTELIQqAnv7CywCcF5x+ZgEJvJqocLZNsMUXMO5V0yql4FIrtv3UGsPYeHClEPqnussRSmUKcd3Ii5OEIlZ9ZiRjV0uwqEZ5H69DxO+V5DNR6m1mUfR6iZWofXO67K2b0TCOvCaaQls+gzvf1113c5QgWtH6gRdyA08zM08wrajWuGI1RSe9Ods1llpEbcRaGZlyqaCT2ydMduKzlCFYsvSvO7jW39TWhEasRdD5q5U/GZ0HMld6yn5Ah1vhUQvGZNIDywAsNmVhsMf+UlZ1b42VZcNYOwMIBZqPhMNAwf4WhToee0zQCryUf8C8NnTlZ8JuO/h5zmphQ3Rqv7m9tTl0ZcUSqa4X0m5/apUtIK/pcxsa2vRY2GQFg2BWPZ7DOP0w0+hyoWzyMRbDxU7wC6IdPyridojM1rAL+7u5nNeteopb5jkFoWacWYhk2rFcLVs8YBSD1vqxVj941G/gdy4IhlIJg9sAAAAABJRU5ErkJggg==";
	private static final String GEOMETRY_ICON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA69pVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYwIDYxLjEzNDc3NywgMjAxMC8wMi8xMi0xNzozMjowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wUmlnaHRzPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvcmlnaHRzLyIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcFJpZ2h0czpNYXJrZWQ9IkZhbHNlIiB4bXBNTTpPcmlnaW5hbERvY3VtZW50SUQ9InV1aWQ6NUVGMDcwRTBEQzAyRTAxMTk5RTY4RURENDY3Q0E1QkQiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MTZGNDU4RjVGMTNBMTFFMDg5Q0RGQUM1MjMzODNBNjIiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MTZGNDU4RjRGMTNBMTFFMDg5Q0RGQUM1MjMzODNBNjIiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNSBNYWNpbnRvc2giPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDowRTREOEFCMzdFMjU2ODExQkQzNThEM0E0Njk3NDRFOCIgc3RSZWY6ZG9jdW1lbnRJRD0idXVpZDo1RUYwNzBFMERDMDJFMDExOTlFNjhFREQ0NjdDQTVCRCIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PoBzUFsAAAc+SURBVHja7JltaFNnFMdv0pgarda3SKCQURAKBaVQKAjCykTYYCiVDkXY2BhYHA4KA3Ff/DDcJ3FQkIkFGUw2ViwTYcIQLBVlH8piKtWCUCwWCoXRatvY2Ni0+/0vzyN3MWmSJtEwvHB4wr0355z/eX+e61tZWXH+D5fvHZB3QN4BqSyQWCz2VgG0tra6a6BAZT9geV//gyahEegyTJJl1isEfQnthiLQMHQbGijJIwAI+Xy+n/x+/5GamhqH1dH7y8vLTjqdnmI9xGtDZQLRBv/ryIlIDnKtHK19yP2Cd5Jr8ggMz9fW1h4JhUIOqxMIBFwgqVTKSSaTEegmgvZwb6Kk+Pb5ogC4iZx6yQoGgy6QpaUlZ3FxUbKOsNYA6JOiPRKPx/du2LDhr/r6eqeurk7Mh2B+hUdNCDgO8+Ds7KwzPz8//PLly5K8sm7durZNmza1SBZAUhisl9uP0O0YRtv7/Plz59mzZ87CwsJ+wAwU5REU/3Tz5s3Oli1b9PsuTNuxWlrPWO8i/DeFG1cLoFrWWjRkeXlh27ZtzsaNGxUFn+FlhZLkXMSYg8jap3e53/nixYuBbLJyAoFBE1Zy3YwH+lnT9hnM+tevX59CcFCKyP2K57VcygeFLfL0OyXe8oByg/tpZPQLiKICgzXhfTfkCgaCojMCIfQwbtRve+HmCBYMSgEJkBKleMQmNwYJijchOykg8hRXoyIDMK5OiUQiKxB/LgHE6W0JEEMEnHjw4EGn7t+7dy+KZa6KmVVCRUCC1kL6rwUinuINRU2Sd0q2dNA7hJqrU1bP5gKChS9DkxIAgyB0FRArrE+gvR6GR2XYEumoDTPxlgzkStZVyZYO6DJldMpu+FxAdu7cmSReDxNStwidOlUUhZcsKFfrN3lxgZjtU9yWElp4pk95AM+TkmO9o9BS2AImQfU6hHeS8k5RQEyeDMFwDwz/gFmzmEiIQGC9Lqh3enpaZbGkZJeyVMevkTdCgbmk3DNVS7JG+f0xMsYJNWdNQEyujANmGObNAqFLSuOtPimg+s7vkjyiBmt49wHmkvia8JbiwxSbcfUsAcllMH8hwsTAq6hCSYx1KSlLGTz1X/GQQcRTvL3PJPvp06dqvDm9UTCQzD6h+FU4We+UehkPuzy9pVX3kT0hMPny0F+oIC8TOziW87I8M+T8gBe+LURWwKnSCxDn8MIp5Y8JKXXkD6Ew9KfZTlQ3EIEg1E4pZ9TJAbKLYnCdCtdsxvsk9A2vXqxaIIDoEQglv6mIuwAwSNVsoKLZKhfi/o94TFPrhYJz5A2CSGSCoJcM0lsaduzY4YTDYTVql7Zu3ao+d55po7HqPIKF03Nzc2nlBSAiAsFQ2qARX8OpGqQ8Yjd5yhtC7ABrr7+KvOE2RuWESjHhNIXyNywIKW4bsqYBjS/aZuCV2aoLLZVZ+kgjoJo1GQOgi/1Ir7H+a6MN48sj6FrVAdHeA6vfgQYFRs0R6uJ3b5Z3JzWDRaPRVLUBacTyd/BAA7NWGCUHyZfdKsF090wwkwBsp+OPFdzZHz582MayL8ujk+UGYauTCEBhlL1F9dqtCuYB44Igl8bsvJe3alHaDpJUvxOPNTbR7MRKBTkbj8cF8rDOBcoBwia2mbq1hJl8BWa/DgXZq3RxP8K9qZmZGbcw5AUCiHoS7hcsU6NGZHaE41AD94M68aDKHMS9Z0nS/gKVHs04ZHsNhE1s8TfXKzDIGeH5lACIvJNyYJV9yHF2gnVqPHglgRdklSHcW8ezn7FOh/HOacrl6XyjvDo21O15LycI6xEPmBRgkhrnFQ3ZTlJyAkH5fdp2mk1ODwyGjOIJmHxF2euw29LVNjymrPYgvFvbAaPAqiAywOhEpR3vj2nMlyGKOtcCSMjONjCYtbGri2ryD95KASaoAzw1plweEQgAdJvqI36N5FdeELY6Qe3wHrNNM5cc/yonjY80EmiEBsjno6OjIQ+QE1g4aJrSq0OCTOJ+Dzy6FQpmc7arGBDe6pRvJxpYZS/dC51AuA6Pm6F4LBYbQPkI3ujwMB0yx/+ZOTFG7pyTEoptOwB6Z6dCQNjq5E3sooAwaY4Ql98j/IwsTqw2AaJJXlISmpN5fVr4CJrJnJskGM/9Z4qtFIi8fQR3fofSKcLkDN4Jyr0CImCU4BgCDxN2M5lutwOgznDfBIiCP71h8SjLAdZWAM1Cd/HODT17/Pjxa8dBno9BAv43yrdWCoT9rFDyN8T79+9nPVQ2nx+iJPaT7du3V8wTFkjJQ2MuEKbyHdPxqs2pcoMo+jhorUeh9KFO5VOlQVQUCMpHAdKqDZJ34KwEiIoCAcAxTQY5vDFcThAVO3wwHb/DnNq/Uh7qp7j8CohxleZygagYEBNWbeo1hNU1lL9COZ5QYZDSGjLVLAWmHCAqCUTfF98DxISapZQ1Rzwu6Z5otdP1tw7EfFcck/X1KUAKS3kBsfuIch+A6/pXgAEAGDN7fx4MEqwAAAAASUVORK5CYII=";
	private static final String CANCEL_ICON = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAD3ElEQVRoBe2Y3UorMRSFZ9pSbBW9EvoAgjDQdyj0VQ4IPpAgnFcp9B3kDAq96KXYK6XVtlo9a+UkkpPOZHZSRZEJTOcns9feX3YmP03f3t6Sn1AaPwGCDDXId8tknZE6I5/UAnXX+qSGjZZtxVrmed5rNBqXsF+3Wq3zk5OTWYzWZDI5fnl5uYBt+/X19SzLstsYnTRmZtcQIwBkdIpArnA9DIXRENTpa50cMMMYmGAQQsDxaG9vL+t2u6rxHh8fk+VyeYUMiWEIgaCp03d0cjRMMEwQiIGA4+zw8DBBEArk6ekpeXh4SHAWwRiITqfTpw7OSgeNoXTQMMEwYhAXgq3YbDZVAJvNJmFW7u/vCZMjM4OybqYhxgg+Ozo6Sop02CihMKLhtwwiTdOEB4EYEANjgOgyYwasKK2fMghXh1li1tmF6duSKL0UgUDwgsLagQqczk0pg7GD4DUB3UyU6VgwHNEqi2j4xbewKYMwHmwY/SxDN2OLDnnP1vVBlOkAfmPqfGcRSLvdPgfMKbpQ325BV9iFwX2Gvj7ie76MlunA5xV9u/VF9+KPfT6fH+/v748ZXJGQ/YxzkxkAYKeqDg4O3j9sX2MYHWjki8ViADvRRCsG0Q6O4SAIZr1eK1O07Na3ZYJ2z4QA7ADPRRC0DwWhTRAMs8PCLEgzEQqh9I0j5U3+04PdCA4ru5lcMkl0Jjg4BK+3RMNvQTC3gBjScUFd1KNdIOgwpmvZgTIz/GZO7Yeh19C40d0pOBPG164g1OHMO8YRC3MD2wGOaAjY7v530Gw24zJeNGnRoVtoS41dS+w3ovxOp9Pe8/PzCEMs11fBsdCGttSgVrCAZRANwgUgguCs/REjV0atooWmFav3MgrErGK57OCMzckOH6vXUVElbWirZ/3SVXORrfssGMRAcAFYtZB0nbn3BDFbAGr5tgCurXsfBGJD2JuimGyYQGyYqv2MsSk6i0E0hGgpXuTI9+wjYEQgFkQ/IhOcJ3h4SwmMeAAQgWBJfoH+GwsxAAGPGJg+fcO2sog2VhidmhEftjtjDxBN5XBtZwZLFwL8+4eDV77Cl6uOu7u73mq1usYEhldF5Q/e4jrM1ea+nXWVhb7ok77xsquzdb/1oMwIOz0KXldFoAP1OZfCXGufohhFL1lwXhgBhPFXBcMG8zWG0Xk/v19YwVY9K4TRENw9Vtmbev5lWtTNgiHo04iGnv+DiYAw/lyYKAiC7LIf4Wr1Uomk6S9cx67FmcXfHK1QznBE7Ut2AaHjb1NEE+K3idYTSA3iaZwvqaoz8iXN7nFaZ8TTOF9S9WMy8hcCzB3l3DD6RQAAAABJRU5ErkJggg==";

	/**
	 * View ids for the toolbar and its buttons; the RelativeLayout LEFT_OF rules refer to these
	 * ids, so they must stay distinct inside the toolbar.
	 */
	private static final int TOOLBAR_ID = 10;
	private static final int EDIT_BUTTON_ID = 11;
	private static final int SAVE_BUTTON_ID = 12;
	private static final int DELETE_BUTTON_ID = 13;
	private static final int GEOMETRY_BUTTON_ID = 14;
	private static final int CANCEL_BUTTON_ID = 15;
	
	/**
	 * Kept so that popups added later get the same listener that setPopupEditingListener gave to
	 * the popups already present.
	 */
	PopupEditingListener editingListener;
	/**
	 * The gallery's children are PopupView instances, and their order is the order in which they
	 * were added.
	 */
	ViewGallery popupGallery = null;
	PagingWidget pagingWidget = null;
	/**
	 * Null if no directory was passed and StorageUtils offered none; attachPopupView hands this
	 * value to every popup as its attachments folder.
	 */
	File cacheDir;
	/**
	 * True only when the caller supplied the directory; each popup receives this flag too.
	 */
	boolean usingCustomCacheDir;
	/**
	 * These two colors are applied to popups as they are attached, and the setters push changes to
	 * the popups already present.
	 */
	int popupBackgroundColor;
	int popupTextColor;
	/**
	 * Set in the constructor and reassigned by createToolbar; setEditingMode and the
	 * setPopupEditButton methods drive whichever buttons these fields hold at the time.
	 */
	ImageButton editButton, saveButton, deleteButton, geometryButton,
			cancelButton;

	/**
	 * The RelativeLayout added as this container's first child; setPopupToolbar empties it and may
	 * nest a caller's toolbar inside it.
	 */
	private ViewGroup toolbar;
	/**
	 * Static, so every container in the process shares one table, and a later construction
	 * overwrites entries loaded by an earlier one.
	 */
	private static final Map<PopupString, String> localizedStrings = new HashMap<PopupContainer.PopupString, String>();

	static {
		// Every PopupString key gets a built-in default here, so getLocalizedString finds a value
		// for each key even when the application supplies no resources.
		localizedStrings.put(PopupString.ags_data_for_pie_chart_is_invalid,
				"Data for pie chart is invalid.");
		localizedStrings.put(PopupString.ags_media, "Media");
		localizedStrings.put(PopupString.ags_no_url_provided, "No URL provided.");
		localizedStrings.put(PopupString.ags_attachments, "Attachments");
		localizedStrings.put(PopupString.ags_retrieving_attachments,
				"Retrieving attachments...");
		localizedStrings.put(
				PopupString.ags_out_of_memory_when_retrieving_medium,
				"Out of memory error when retrieving medium.");
		localizedStrings.put(PopupString.ags_cannot_load_image,
				"Cannot load image.");
		localizedStrings.put(
				PopupString.ags_cannot_load_image_due_to_an_invalid_url,
				"Cannot load image due to an invalid URL.");
		localizedStrings.put(PopupString.ags_cannot_load_image_due_to_low_memory,
				"Cannot load image due to low memory.");
		localizedStrings.put(PopupString.ags_add_attachment,
				"Add\nAttachment");
		localizedStrings.put(PopupString.ags_size, "Size");
		localizedStrings.put(PopupString.ags_kilobyte_abbreviation, "KB");
		localizedStrings.put(PopupString.ags_megabyte_abbreviation, "MB");
		localizedStrings.put(PopupString.ags_type, "Type");
		localizedStrings.put(PopupString.ags_filetype_image, "Image");
		localizedStrings.put(PopupString.ags_filetype_word, "Word");
		localizedStrings.put(PopupString.ags_filetype_text, "Text");
		localizedStrings.put(PopupString.ags_filetype_pdf, "PDF");
		localizedStrings.put(PopupString.ags_filetype_video, "Video");
		localizedStrings.put(PopupString.ags_filetype_other, "Other");
		localizedStrings.put(
				PopupString.ags_attachment_does_not_exist_on_disk,
				"Attachment does not exist on disk.");
		localizedStrings.put(
				PopupString.ags_attachment_could_not_be_read_from_disk,
				"Attachment could not be read from disk.");
		localizedStrings.put(PopupString.ags_error, "Error");
		localizedStrings.put(PopupString.ags_view_pdf, "View\nPDF");
		localizedStrings.put(PopupString.ags_view_text, "View\nText");
		localizedStrings.put(PopupString.ags_view_video, "View\nVideo");
		localizedStrings.put(PopupString.ags_view_word, "View\nWord");
		localizedStrings.put(PopupString.ags_view_other, "View\nOther");
		localizedStrings.put(
				PopupString.ags_could_not_write_file_to_sd_card,
				"Could not write file to SD card.");
		localizedStrings.put(PopupString.ags_delete, "Delete");
		localizedStrings.put(PopupString.ags_open, "Open");
		localizedStrings.put(PopupString.ags_download, "Download");
		localizedStrings
				.put(PopupString.ags_no_application_available_to_view_this_file_type,
						"No application available to view this file type.");
		localizedStrings.put(PopupString.ags_cannot_exceed_maximum_date,
				"Cannot exceed maximum date");
		localizedStrings.put(PopupString.ags_cannot_exceed_minimum_date,
				"Cannot exceed minimum date");
	}

	/**
	 * Editing modes of the selected popup, used to decide which toolbar
	 * buttons are shown.
	 */
	private enum MODE {
		/**
		 * setEditingMode maps the selected popup to one of these modes; EDIT_OFF shows only the
		 * edit button.
		 */
		CREATE, UPDATE, DELETE, EDIT_OFF
	}

	/**
	 * Buttons for the popup toolbar: SAVE - The save button in the toolbar
	 * DELETE - The delete button in the toolbar GEOMETRY - The geometry editing
	 * button CANCEL - The cancel button in the toolbar
	 */
	public enum PopupEditButton {
		/**
		 * No EDIT entry exists, so setPopupEditButtonEnabled and setPopupEditButtonVisibility
		 * cannot reach the edit button.
		 */
		SAVE, DELETE, GEOMETRY, CANCEL
	}

	/**
	 * Creates a popup container optionally using a custom directory for caching
	 * attachments.
	 * 
	 * @param context
	 *            - Context in which the popup container is being created.
	 * @param cacheDir
	 *            - Custom cache directory. If null, a default cache directory
	 *            is used.
	 */
	public PopupContainer(Context context, File cacheDir) {
		// The resource strings are loaded before any view is built, so popups created after this
		// point see the application's overrides.
		super(context);

		// Loads all localized strings in the application's resources
		loadLocalizedStrings(context);

		// The null check near the end of the constructor replaces this value with a default
		// folder.
		this.cacheDir = cacheDir;

		// Children stack top to bottom in the order they are added: toolbar, scroll view holding
		// the gallery, paging widget.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// A fading edge length of 0 removes the scroll fade at the top and bottom of the gallery.
		ScrollView outerScrollView = new ScrollView(context);
		outerScrollView.setFadingEdgeLength(0);

		// Default popup background color
		popupBackgroundColor = DEFAULT_POPUP_BACKGROUND_COLOR;

		// Default popup text color
		popupTextColor = DEFAULT_POPUP_TEXT_COLOR;

		// This block builds the same toolbar that createToolbar builds; a change to one has to be
		// made in the other to keep them alike.
		RelativeLayout editPopupToolbar = new RelativeLayout(getContext());
		editPopupToolbar.setId(TOOLBAR_ID);
		// Three stops from lighter to darker gray, painted from top to bottom, with a 1 px stroke
		// in the darkest shade.
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF484848, 0xFF202020,
						0xFF101010 });
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setGradientRadius(0);
		gradient.setStroke(1, 0xFF202020);
		editPopupToolbar.setBackgroundDrawable(gradient);

		// All five buttons are created first so that later layout rules can refer to the ids set
		// on them.
		editButton = new ImageButton(getContext());
		saveButton = new ImageButton(getContext());
		deleteButton = new ImageButton(getContext());
		geometryButton = new ImageButton(getContext());
		cancelButton = new ImageButton(getContext());
		Drawable buttonDrawable;

		// Initialize edit button
		buttonDrawable = createButtonDrawable(EDIT_ICON, true);
		// The edit button and the save button both align to the parent's right edge, so they share
		// one slot; setEditingMode never shows both at once.
		editButton.setId(EDIT_BUTTON_ID);
		editButton.setBackgroundDrawable(buttonDrawable);
		// Each button uses a fixed 58 by 58 size in pixels.
		RelativeLayout.LayoutParams editButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		// The button sits against the toolbar's right edge and is centred vertically in it.
		editButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		editButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		editButton.setOnClickListener(new PopupContainerEditButtonListener(this));
		editPopupToolbar.addView(editButton, editButtonLayout);

		// Add toolbar buttons
		buttonDrawable = createButtonDrawable(SAVE_ICON, true);
		// The save button starts GONE; setEditingMode makes it visible when editing begins.
		saveButton.setId(SAVE_BUTTON_ID);
		saveButton.setBackgroundDrawable(buttonDrawable);
		// GONE means the button takes no layout space until setEditingMode shows it.
		saveButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams saveButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		saveButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		saveButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		saveButton.setOnClickListener(new PopupContainerSaveButtonListener(this));
		editPopupToolbar.addView(saveButton, saveButtonLayout);

		buttonDrawable = createButtonDrawable(DELETE_ICON, true);
		deleteButton.setId(DELETE_BUTTON_ID);
		deleteButton.setBackgroundDrawable(buttonDrawable);
		deleteButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams deleteButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		deleteButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The delete button is positioned left of the save button; that is why the DELETE mode
		// hides save with INVISIBLE rather than GONE, which keeps the slot delete is measured
		// against.
		deleteButtonLayout.addRule(RelativeLayout.LEFT_OF, SAVE_BUTTON_ID);
		// Yes, this padding is hard-coded.
		deleteButton.setOnClickListener(new PopupContainerDeleteButtonListener(this));
		deleteButton.setPadding(0, 0, 3, 0);
		editPopupToolbar.addView(deleteButton, deleteButtonLayout);

		buttonDrawable = createButtonDrawable(GEOMETRY_ICON, true);
		geometryButton.setId(GEOMETRY_BUTTON_ID);
		geometryButton.setBackgroundDrawable(buttonDrawable);
		geometryButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams geometryButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		// With alignWithParent, RelativeLayout uses the parent as the anchor when the delete
		// button it is placed against is GONE.
		geometryButtonLayout.alignWithParent = true;
		geometryButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		geometryButtonLayout.addRule(RelativeLayout.LEFT_OF,
				DELETE_BUTTON_ID);
		geometryButton.setOnClickListener(new PopupContainerGeometryButtonListener(this));
		// Yes, this padding is hard-coded.
		geometryButton.setPadding(0, 0, 3, 0);
		editPopupToolbar.addView(geometryButton, geometryButtonLayout);

		buttonDrawable = createButtonDrawable(CANCEL_ICON, true);
		cancelButton.setId(CANCEL_BUTTON_ID);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		// The cancel button is the only one pinned to the left edge, apart from the right-hand
		// group.
		cancelButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams cancelButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		cancelButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancelButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cancelButton.setOnClickListener(new PopupContainerCancelButtonListener(this));
		editPopupToolbar.addView(cancelButton, cancelButtonLayout);

		// A 2 px bottom padding keeps the buttons clear of the toolbar's lower stroke.
		editPopupToolbar.setPadding(1, 0, 1, 2);
		toolbar = editPopupToolbar;
		// The toolbar spans the full width and is only as tall as its 58 px buttons plus padding.
		addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Gallery
		// ==============
		popupGallery = new ViewGallery(context) {
			// Next and previous are refused while the selected popup is in edit mode, so unsaved
			// edits stay on screen.
			@Override
			public void showNext() {
				if (getSelectedPopup().editMode) {
					return;
				} else {
					// The target index is taken before super.showNext moves the view, so it can
					// run one past the last child; syncPagingWidget wraps it. With 3 popups and
					// index 2 shown, position 3 becomes page 1.
					int position = popupGallery.getDisplayedChild() + 1;
					super.showNext();
					// The widget is updated after the gallery moves, and then scrolled one step in
					// the same direction.
					syncPagingWidget(position);
					pagingWidget.scrollByDirection(View.FOCUS_RIGHT);
					updateEditButtonVisibility();
				}
			}

			// Mirrors showNext: blocked in edit mode, and a target of -1 is wrapped by
			// syncPagingWidget.
			@Override
			public void showPrevious() {
				if (getSelectedPopup().editMode) {
					return;
				} else {
					// From index 0 this gives -1, and syncPagingWidget turns it into the last
					// page.
					int position = popupGallery.getDisplayedChild() - 1;
					super.showPrevious();
					syncPagingWidget(position);
					pagingWidget.scrollByDirection(View.FOCUS_LEFT);
					updateEditButtonVisibility();
				}
			}
		};
		// A white background fills the gallery area that the popups do not cover.
		popupGallery.setBackgroundColor(Color.WHITE);
		outerScrollView.addView(popupGallery, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Paging widget
		// ==============
		pagingWidget = new PagingWidget(context, popupGallery);
		// The widget reads popupGallery for its pages, and this listener keeps its clicks
		// consistent with the same edit-mode lock as the gallery.
		pagingWidget
				.setOnPageSelectedListener(new PagingWidget.OnPageSelectedListener() {
					@Override
					public void execute(int position) {
						// A page tap is ignored while the selected popup is in edit mode.
						if (getSelectedPopup().editMode) {
							return;
						} else {
							// Widget pages are numbered from 1 and gallery children from 0, so
							// page 1 selects child 0.
							popupGallery.setDisplayedChild(position - 1);
							popupGallery.refreshCurrentView();
							updateEditButtonVisibility();
						}
					}

					@Override
					public boolean isEditMode() {
						// With no selected popup, both queries answer false.
						return getSelectedPopup() == null ? false
								: getSelectedPopup().editMode;
					}

					@Override
					public boolean isDeleteMode() {
						// The widget's delete mode mirrors the popup's hasChanges flag, which the
						// DELETE branch of setEditingMode sets.
						return getSelectedPopup() == null ? false
								: getSelectedPopup().hasChanges;
					}
				});

		// Add views to our layout
		// =============
		addView(outerScrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
		// The scroll view just added above has height 0 and weight 1, so it takes all the height
		// the toolbar and the paging widget leave free.
		addView(pagingWidget, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// If no cache directory was specified, use a folder in the default
		// cache directory
		if (this.cacheDir == null) {
			// No directory was given, so the default cache location is used, and popups are told
			// the directory is not custom.
			usingCustomCacheDir = false;

			// If StorageUtils returns null, cacheDir stays null and both the folder creation and
			// the cleanup do nothing.
			File prefCacheDir = StorageUtils.getCacheDirectory(getContext());
			if (prefCacheDir != null) {
				this.cacheDir = new File(prefCacheDir, CACHE_FOLDER_NAME);
			}
		} else {
			usingCustomCacheDir = true;
		}

		// mkdirs also creates any missing parent folders; its boolean result is not checked.
		if (this.cacheDir != null) {
			this.cacheDir.mkdirs();
		}

		// Clean up old cache entries
		try {
			// The cleanup is submitted only after cacheDir is final for this instance, because the
			// task reads that field on another thread.
			BackgroundExecutor.submit(new Runnable() {
				public void run() {
					removeOldCacheFiles();
				}
			});
		} catch (RejectedExecutionException e) {
			// The cleanup is skipped if the task is rejected.
		}
	}

	/**
	 * Creates a popup container which caches attachments in the default cache
	 * directory.
	 * 
	 * @param context
	 *            - Context in which the popup container is being created.
	 */
	public PopupContainer(Context context) {
		// A null cache directory makes the other constructor use the default cache folder.
		this(context, null);
	}

	/**
	 * Updates the visibility of the edit button on the selected popup. Only
	 * displays the button when the pop-up is either editable or deletable.
	 */
	final void updateEditButtonVisibility() {
		// Runs after each selection change or addition, so the edit button reflects the popup now
		// shown.
		PopupView popup = getSelectedPopup();
		// Nothing changes when no popup is selected, so the button keeps whatever visibility it
		// had.
		if (popup != null && toolbar != null && editButton != null)
			if (popup.isEditable() || popup.isDeletable()) {
				// The edit button is shown if the popup can be edited, deleted or both;
				// setEditingMode then chooses the right mode.
				editButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the right-hand slot occupied.
				editButton.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 * Builds a toolbar laid out like the constructor's and returns it without adding it; calling
	 * it reassigns all five button fields to the new buttons.
	 */
	private ViewGroup createToolbar() {
		RelativeLayout editPopupToolbar = new RelativeLayout(getContext());
		editPopupToolbar.setId(TOOLBAR_ID);

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFF484848, 0xFF202020, 0xFF101010 });
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		gradient.setGradientRadius(0);
		gradient.setStroke(1, 0xFF202020);
		editPopupToolbar.setBackgroundDrawable(gradient);

		editButton = new ImageButton(getContext());
		saveButton = new ImageButton(getContext());
		deleteButton = new ImageButton(getContext());
		geometryButton = new ImageButton(getContext());
		cancelButton = new ImageButton(getContext());
		Drawable buttonDrawable;

		// Initialize edit button
		buttonDrawable = createButtonDrawable(EDIT_ICON, true);
		editButton.setId(EDIT_BUTTON_ID);
		editButton.setBackgroundDrawable(buttonDrawable);
		RelativeLayout.LayoutParams editButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		editButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		editButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		editButton.setOnClickListener(new PopupContainerEditButtonListener(this));
		editPopupToolbar.addView(editButton, editButtonLayout);

		// Add toolbar buttons
		buttonDrawable = createButtonDrawable(SAVE_ICON, true);
		saveButton.setId(SAVE_BUTTON_ID);
		saveButton.setBackgroundDrawable(buttonDrawable);
		saveButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams saveButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		saveButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		saveButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		saveButton.setOnClickListener(new PopupContainerSaveButtonListener(this));
		editPopupToolbar.addView(saveButton, saveButtonLayout);

		buttonDrawable = createButtonDrawable(DELETE_ICON, true);
		deleteButton.setId(DELETE_BUTTON_ID);
		deleteButton.setBackgroundDrawable(buttonDrawable);
		deleteButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams deleteButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		deleteButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		deleteButtonLayout.addRule(RelativeLayout.LEFT_OF, SAVE_BUTTON_ID);
		// Yes, this padding is hard-coded.
		deleteButton.setOnClickListener(new PopupContainerDeleteButtonListener(this));
		deleteButton.setPadding(0, 0, 3, 0);
		editPopupToolbar.addView(deleteButton, deleteButtonLayout);

		buttonDrawable = createButtonDrawable(GEOMETRY_ICON, true);
		geometryButton.setId(GEOMETRY_BUTTON_ID);
		geometryButton.setBackgroundDrawable(buttonDrawable);
		geometryButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams geometryButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		geometryButtonLayout.alignWithParent = true;
		geometryButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		geometryButtonLayout.addRule(RelativeLayout.LEFT_OF,
				DELETE_BUTTON_ID);
		geometryButton.setOnClickListener(new PopupContainerGeometryButtonListener(this));
		// Yes, this padding is hard-coded.
		geometryButton.setPadding(0, 0, 3, 0);
		editPopupToolbar.addView(geometryButton, geometryButtonLayout);

		buttonDrawable = createButtonDrawable(CANCEL_ICON, true);
		cancelButton.setId(CANCEL_BUTTON_ID);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		cancelButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams cancelButtonLayout = new RelativeLayout.LayoutParams(
				58, 58);
		cancelButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancelButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cancelButton.setOnClickListener(new PopupContainerCancelButtonListener(this));
		editPopupToolbar.addView(cancelButton, cancelButtonLayout);

		editPopupToolbar.setPadding(1, 0, 1, 2);
		return editPopupToolbar;
	}

	/**
	 * Creates a new toolbar button.
	 */
	static Drawable createButtonDrawable(String iconBinary, boolean border) {
		// A null or empty icon string gives a null drawable, so the button would have no
		// background.
		if (iconBinary == null || "".equals(iconBinary)) {
			return null;
		}

		// The normal background is transparent with a gray 2 px ring; a corner radius of 100
		// rounds a 58 px button fully.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.TRANSPARENT);
		bg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		bg.setCornerRadius(100);
		// The border flag affects the ring only; both states get it or neither does.
		if (border == true) { // Just make uniform for all buttons
			bg.setStroke(2, 0xFF505050);
		}

		// The pressed background fills and rings the button in DEFAULT_SELECTION_COLOR.
		GradientDrawable clickedBg = new GradientDrawable();
		clickedBg.setColor(DEFAULT_SELECTION_COLOR);
		clickedBg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		clickedBg.setCornerRadius(100);
		if (border == true) { // Just make uniform for all buttons
			clickedBg.setStroke(2, DEFAULT_SELECTION_COLOR);
		}

		// One icon drawable is shared by both layer stacks, so both states draw the same bitmap.
		Drawable icon = decodeBase64Drawable(iconBinary);
		Drawable[] layers = new Drawable[2];
		layers[0] = bg;
		layers[1] = icon;
		// Layer 0 is the background and layer 1 the icon, so the icon is drawn on top.
		LayerDrawable normalLayer = new LayerDrawable(layers); // No padding
		layers = new Drawable[2];
		layers[0] = clickedBg;
		layers[1] = icon;
		LayerDrawable touchedLayer = new LayerDrawable(layers);
		// Insets grow with the layer index: i=0 gives 3 px on each side for the background and i=1
		// gives 6 px for the icon. On a 58 px button the icon therefore has 46 px.
		for (int i = 0; i < normalLayer.getNumberOfLayers(); i++) {
			int padding = (i + 1) * 3;
			normalLayer.setLayerInset(i, padding, padding, padding, padding);
			touchedLayer.setLayerInset(i, padding, padding, padding, padding);
		}

		// A StateListDrawable uses the first entry whose states all match, so the pressed and
		// focused entries must come before the plain checked and unchecked ones.
		StateListDrawable stateDrawable = new StateListDrawable();
		// A minus sign before a state attribute means that state must be absent; each pressed or
		// focused combination, checked or not, uses the highlighted stack.
		stateDrawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_pressed }, touchedLayer); // checked and
																// pressed
		stateDrawable.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_pressed }, touchedLayer); // unchecked and
																// pressed
		stateDrawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_focused }, touchedLayer); // checked and
																// focused
		stateDrawable.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_focused }, touchedLayer); // unchecked and
																// focused
		stateDrawable.addState(new int[] { android.R.attr.state_checked },
				normalLayer); // checked
		// The checked entry and this unchecked entry between them match every other state, so the
		// normal stack is the fallback.
		stateDrawable.addState(new int[] { -android.R.attr.state_checked },
				normalLayer); // unchecked

		// The returned drawable is set as the button's background, and the button's own state
		// picks the layer stack.
		return stateDrawable;
	}

	/**
	 * Sets the toolbar to display above the popup gallery. If the toolbar is
	 * null, there will be no toolbar above the popup gallery. Since the
	 * container may rely on the toolbar for performing certain functions, like
	 * saving, make sure that if you define the buttons you define their
	 * behavior in your custom toolbar.
	 */
	public void setPopupToolbar(ViewGroup toolbar) {
		// The outer toolbar group stays in place as this container's first child, and only its
		// children are replaced; the button fields still hold the removed buttons.
		this.toolbar.removeAllViews();
		// Passing null leaves the toolbar group empty, so no toolbar is shown.
		if (toolbar != null) {
			this.toolbar.addView(toolbar);
		}
		// Requests a redraw after the toolbar's children change.
		invalidate();
	}

	/**
	 * Selects the page of the paging widget matching the given gallery
	 * position, wrapping it around the number of popups.
	 */
	final void syncPagingWidget(int position) {
		// Java's % keeps the sign of the dividend, so a negative result is shifted up by the child
		// count. With 3 children, -1 % 3 is -1 and becomes 2, and 3 % 3 is 0. The gallery must
		// have at least one child, since % by zero throws ArithmeticException.
		position %= popupGallery.getChildCount();
		if (position < 0) {
			position += popupGallery.getChildCount();
		}
		// Paging widget pages start at 1, so index 2 selects page 3.
		pagingWidget.selectPage(position + 1);
	}

	/**
	 * Adds a list of PopupView to this container
	 * 
	 * @param popups
	 *            - A list of PopupView
	 */
	public void addPopupViews(PopupView[] popups) {
		// Popups are attached in array order, so their gallery index and page number follow the
		// array.
		for (PopupView pv : popups) {
			attachPopupView(pv);
		}
	}

	/**
	 * Adds a PopupView to this container
	 * 
	 * @param popup
	 *            - The PopupView to add
	 */
	private void attachPopupView(PopupView popup) {
		// The container's current listener, cache folder and colors are copied onto the popup now;
		// later setter calls update existing popups by looping over the gallery.
		popup.editingListener = editingListener;
		popup.attachmentsDir = cacheDir;
		popup.usingCustomCacheDir = usingCustomCacheDir;
		popup.setPopupBackground(popupBackgroundColor);
		popup.setPopupTextColor(popupTextColor);

		// The popup is added to the gallery before a page is added, so the page count and the
		// child count stay equal.
		popupGallery
				.addView(popup, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		pagingWidget.addPage();
		// The widget is hidden while there are fewer than 2 pages, because there is nothing to
		// page to.
		pagingWidget.setVisibility(pagingWidget.getPageCount() < 2 ? View.GONE
				: View.VISIBLE);
		// Adding the first popup can make the edit button appear.
		updateEditButtonVisibility();
	}

	/**
	 * Creates a PopupView and adds it to this container
	 * 
	 * @param popupInfo
	 *            - An initialized PopupInfo
	 * @param graphic
	 *            - The graphic associated with the PopupInfo
	 * @return - The added PopupView or null if the PopupInfo or Graphic were
	 *         null or the PopupInfo was not initialized
	 */
	public PopupView addPopupView(PopupInfo popupInfo, Graphic graphic) {
		// Stays null unless all three conditions hold, and nothing is attached in that case.
		PopupView pv = null;
		// popupInfo must report isInitialized before a view is built from it.
		if (popupInfo != null && graphic != null
				&& popupInfo.isInitialized()) {
			// The new view gets this container's context, and attachPopupView then gives it the
			// shared settings.
			pv = new PopupView(getContext(), popupInfo, graphic);
			attachPopupView(pv);
		}
		return pv;
	}

	/**
	 * Returns the number of PopupView in this container
	 */
	public int getPopupCount() {
		// Counts gallery children, each of which attachPopupView added as a PopupView.
		return popupGallery.getChildCount();
	}

	/**
	 * Returns the current selected PopupView
	 */
	public PopupView getSelectedPopup() {
		// The gallery's current view is cast to PopupView; callers in this class check the result
		// for null before using it.
		return ((PopupView) popupGallery.getCurrentView());
	}

	/**
	 * Gets the index of the current PopupView being displayed
	 */
	public int getSelection() {
		// The index is 0-based, one less than the paging widget's page number.
		return popupGallery.getDisplayedChild();
	}

	/**
	 * Set the PopupView to be displayed, given its index.
	 */
	public void setSelection(int index) {
		// An empty gallery returns at once, which also avoids the % by zero below.
		if (getPopupCount() == 0) {
			return;
		}
		// Out-of-range indexes wrap instead of failing: with 3 popups, 5 becomes 2 and -1 becomes
		// 2.
		index %= getPopupCount();
		if (index < 0) {
			index += getPopupCount();
		}
		// Unlike the gallery overrides and the page callback, this call does not check edit mode
		// before moving.
		popupGallery.setDisplayedChild(index);
		popupGallery.refreshCurrentView();
		// The widget page is kept one above the gallery index.
		pagingWidget.selectPage(index + 1);
		updateEditButtonVisibility();
	}

	/**
	 * Turns editing of the selected popup on or off and updates the toolbar
	 * buttons accordingly.
	 * 
	 * @param editingMode
	 *            - true to start editing, false to end it
	 */
	public void setEditingMode(boolean editingMode) {
		// With no popup selected, nothing changes, not even the toolbar.
		if (getSelectedPopup() == null) {
			return;
		}

		// The mode is chosen in order: off, create, update, delete. For example, editingMode true
		// on a graphic whose uid is -1 gives CREATE, which shows save, geometry and cancel and
		// leaves delete GONE.
		MODE mode;
		PopupView pView = getSelectedPopup();
		// Turning editing off clears both flags, so the paging widget's edit and delete queries
		// both go back to false.
		if (editingMode == false) {
			pView.setEditMode(false);
			pView.setHasChanges(false);
			mode = MODE.EDIT_OFF;
		} else if (pView.graphic != null
				&& pView.graphic.getUid() == -1) {
			// A graphic uid of -1 is taken as a new feature, which is checked before isEditable.
			pView.setEditMode(editingMode);
			mode = MODE.CREATE;
		} else if (pView.isEditable()) {
			// An editable popup that is not new enters edit mode, and the toolbar offers save,
			// cancel and the optional geometry and delete buttons.
			pView.setEditMode(editingMode);
			mode = MODE.UPDATE;
		} else {
			// A popup that cannot be edited is never put in edit mode here; only hasChanges is
			// set, which the paging widget reports as delete mode.
			pView.setHasChanges(editingMode);
			mode = MODE.DELETE;
		}

		// The popup's flags are already set when this check runs, so they change even if no
		// toolbar buttons exist.
		if (null == editButton || null == saveButton || null == deleteButton
				|| null == geometryButton || null == cancelButton) {
			return;
		}

		// Every mode starts with the edit button hidden; only EDIT_OFF may show it again.
		editButton.setVisibility(View.GONE);

		switch (mode) {
		case EDIT_OFF:
			// Matches updateEditButtonVisibility: the button comes back for popups that are
			// editable or deletable.
			if (getSelectedPopup() != null && (getSelectedPopup().isEditable() || getSelectedPopup().isDeletable())) {
				editButton.setVisibility(View.VISIBLE);
			}

			saveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			geometryButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			break;
		case CREATE:

			// Delete stays GONE in CREATE.
			saveButton.setVisibility(View.VISIBLE);
			geometryButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			break;
		case UPDATE:

			// INVISIBLE below, rather than GONE, keeps the geometry and delete slots in place so
			// the buttons do not shift.
			saveButton.setVisibility(View.VISIBLE);

			// The geometry button is offered only when the popup allows geometry updates.
			if (getSelectedPopup() != null
					&& getSelectedPopup().isAllowGeometryUpdates()) {
				geometryButton.setVisibility(View.VISIBLE);
			} else {
				geometryButton.setVisibility(View.INVISIBLE);
			}

			if (getSelectedPopup() != null && getSelectedPopup().isDeletable()) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.INVISIBLE);
			}

			cancelButton.setVisibility(View.VISIBLE);

			break;
		case DELETE:

			// Save is made INVISIBLE, not GONE, so the delete button, placed LEFT_OF save, stays
			// where it is.
			saveButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * Updates the visibility of the icons in the toolbar based on the given
	 * edit mode.
	 * 
	 * @param mode
	 *            - Edit mode
	 */
	private void updateToolbarForMode(MODE mode) {
		// Applies the same mode-to-visibility table as the second half of setEditingMode, but sets
		// no popup flags.
		if (null == editButton || null == saveButton || null == deleteButton
				|| null == geometryButton || null == cancelButton) {
			return;
		}

		editButton.setVisibility(View.GONE);

		switch (mode) {
		case EDIT_OFF:
			// Here EDIT_OFF shows the edit button only for editable popups; setEditingMode also
			// shows it for popups that are only deletable.
			if (getSelectedPopup() != null && getSelectedPopup().isEditable()) {
				editButton.setVisibility(View.VISIBLE);
			}

			saveButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			geometryButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			break;
		case CREATE:

			saveButton.setVisibility(View.VISIBLE);
			geometryButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			break;
		case UPDATE:

			saveButton.setVisibility(View.VISIBLE);

			if (getSelectedPopup() != null
					&& getSelectedPopup().isAllowGeometryUpdates()) {
				geometryButton.setVisibility(View.VISIBLE);
			} else {
				geometryButton.setVisibility(View.INVISIBLE);
			}

			if (getSelectedPopup() != null && getSelectedPopup().isDeletable()) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.INVISIBLE);
			}

			cancelButton.setVisibility(View.VISIBLE);

			break;
		case DELETE:

			saveButton.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * Returns true if the current popup is in edit mode.
	 */
	public boolean isEditing() {
		// False when no popup is selected; otherwise this reads the selected popup's editMode
		// field, the same flag that locks paging.
		return getSelectedPopup() == null ? false : getSelectedPopup().editMode;
	}

	/**
	 * Sets the listeners for editing events from this container's popups.
	 */
	public void setPopupEditingListener(PopupEditingListener listener) {
		// The listener is stored first so that popups attached later pick it up in
		// attachPopupView.
		editingListener = listener;
		// Only PopupView children are updated; the instanceof check skips any other view.
		for (int i = 0; i < popupGallery.getChildCount(); i++) {
			View view = popupGallery.getChildAt(i);
			if (view != null && view instanceof PopupView) {
				((PopupView) view).editingListener = listener;
			}
		}
	}

	/**
	 * The stored color is applied to future popups; the loop below and the paging widget take it
	 * now.
	 */
	public void setPopupBackgroundColor(int color) {
		this.popupBackgroundColor = color;
		for (int i = 0; i < popupGallery.getChildCount(); i++) {
			View view = popupGallery.getChildAt(i);
			if (view != null && view instanceof PopupView) {
				((PopupView) view).setPopupBackground(color);
			}
		}
		if (pagingWidget != null) {
			pagingWidget.setWidgetBackgroundColor(color);
		}
	}

	/**
	 * As with the background color, the stored value covers later popups and the loop covers
	 * current ones.
	 */
	public void setPopupTextColor(int color) {
		this.popupTextColor = color;
		for (int i = 0; i < popupGallery.getChildCount(); i++) {
			View view = popupGallery.getChildAt(i);
			if (view != null && view instanceof PopupView) {
				((PopupView) view).setPopupTextColor(color);
			}
		}
		if (pagingWidget != null) {
			pagingWidget.setWidgetTextColor(color);
		}
	}

	/**
	 * These colors are not stored, so popups added after this call do not receive them.
	 */
	public void setPopupSelectorColors(int defaultStroke, int defaultFill,
			int pressedStroke, int pressedFill) {
		for (int i = 0; i < popupGallery.getChildCount(); i++) {
			View view = popupGallery.getChildAt(i);
			if (view != null && view instanceof PopupView) {
				((PopupView) view).setButtonColors(defaultStroke, defaultFill,
						pressedStroke, pressedFill);
			}
		}
	}

	/**
	 * Returns null for a null or empty string, or when BitmapFactory cannot decode the bytes.
	 */
	private static Drawable decodeBase64Drawable(String imageBase64) {
		Drawable icon = null;
		if (imageBase64 == null || "".equals(imageBase64)) {
			return null;
		}

		// inPurgeable lets the platform reclaim the decoded pixels under memory pressure and
		// decode them again when needed.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// Base64.decode throws IllegalArgumentException on malformed input; this method does not
		// catch it.
		byte[] imageData = Base64.decode(imageBase64, Base64.DEFAULT);

		// BitmapFactory returns null for data it cannot decode, which becomes a null drawable.
		if (imageData != null) {
			Bitmap iconBitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length, options);
			if (iconBitmap != null) {
				icon = new BitmapDrawable(iconBitmap);
			}
		}
		return icon;
	}

	/**
	 * Removes cache files older than one day.
	 */
	final void removeOldCacheFiles() {
		// Does nothing when cacheDir is null or missing; this runs on the background executor that
		// the constructor submits to.
		if (cacheDir != null && cacheDir.exists()) {
			// listFiles returns null when the path is not a directory or cannot be read, so the
			// null check skips the sweep.
			File[] cacheFiles = cacheDir.listFiles();
			if (cacheFiles != null) {
				// The cutoff is now minus 1000 × 60 × 60 × 24 = 86,400,000 ms, exactly one day;
				// the product fits in an int.
				Calendar minDate = Calendar.getInstance();
				minDate.setTimeInMillis(System.currentTimeMillis()
						- (1000 * 60 * 60 * 24));

				Calendar lastModified = Calendar.getInstance();

				for (File cacheFile : cacheFiles) {
					// File.lastModified returns 0 when the time cannot be read, and such files are
					// kept.
					long lastModifiedEpoch = cacheFile.lastModified();
					if (lastModifiedEpoch != 0) {
						lastModified.setTimeInMillis(lastModifiedEpoch);
						// A file last changed 25 hours ago is before the cutoff and is deleted;
						// one changed 23 hours ago stays.
						if (lastModified.before(minDate)) {
							// Only direct entries are checked, and delete's result is ignored; a
							// non-empty subfolder cannot be removed this way.
							cacheFile.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Requires a selected popup; with none, the call on the result throws NullPointerException.
	 */
	private void commitSelectedPopup() {
		getSelectedPopup().refreshTitle();
	}

	/**
	 * Sets the enabled state of the buttons in the popup toolbar.
	 * 
	 * @param button
	 *            - Button to update
	 * @param enabled
	 *            - If true, the button is enabled. Otherwise, it is
	 *            disabled.
	 */
	public void setPopupEditButtonEnabled(PopupEditButton button, boolean enabled) {
		// Enabling changes only whether a button reacts to touches; visibility is left to
		// setEditingMode or setPopupEditButtonVisibility.
		switch (button) {
		case SAVE:
			saveButton.setEnabled(enabled);
			break;
		case DELETE:
			deleteButton.setEnabled(enabled);
			break;
		case GEOMETRY:
			geometryButton.setEnabled(enabled);
			break;
		case CANCEL:
			cancelButton.setEnabled(enabled);
			break;
		}
	}

	/**
	 * Sets the visibility of the buttons in the popup toolbar.
	 * 
	 * @param button
	 *            - The button to update visibility for
	 * @param visibility
	 *            - Possible values include View.VISIBLE, View.INVISIBLE, or
	 *            View.GONE
	 */
	public void setPopupEditButtonVisibility(PopupEditButton button,
			int visibility) {
		// A later setEditingMode call overwrites the visibility set here, because it sets every
		// button for the new mode.
		switch (button) {
		case SAVE:
			saveButton.setVisibility(visibility);
			break;
		case DELETE:
			deleteButton.setVisibility(visibility);
			break;
		case GEOMETRY:
			geometryButton.setVisibility(visibility);
			break;
		case CANCEL:
			cancelButton.setVisibility(visibility);
			break;
		}
	}

	/**
	 * Return a localized message by identifier, taken from the application's
	 * string resources if present, otherwise the built-in default.
	 * 
	 * @param messageIdentifier
	 *            - One of the PopupString keys
	 * @return The localized message String
	 */
	static String getLocalizedString(PopupString messageIdentifier) {
		// The table is created in a static initializer and never set to null, and each PopupString
		// key has a default, so a key lookup returns text.
		return localizedStrings == null ? null : localizedStrings
				.get(messageIdentifier);
	}

	/**
	 * Loads localized strings from the application's string resources.
	 */
	private static void loadLocalizedStrings(Context context) {
		// The application context is used, so the lookup searches the application's package
		// resources whatever context was passed in.
		Resources resources = context.getApplicationContext().getResources();
		String packageName = context.getApplicationContext().getPackageName();

		int id;
		for (PopupString p : PopupString.values()) {
			// A resource is found when its string name equals the enum constant's name, for
			// example ags_error; getIdentifier returns 0 when no such resource exists.
			id = resources.getIdentifier(p.toString(), "string", packageName);
			// Keys with no matching resource keep the value already in the table, the built-in
			// default or a value loaded earlier.
			if (id != 0) {
				String value = null;
				try {
					// The exception is swallowed, leaving value null, so that entry keeps its
					// current text.
					value = resources.getString(id);
				} catch (Resources.NotFoundException e) {
				}

				// Only non-null strings overwrite entries, and since the table is static the
				// override holds for all containers.
				if (value != null) {
					localizedStrings.put(p, value);
				}
			}
		}
	}

	/**
	 * The keys in the localized string resources for Popups.
	 */
	static enum PopupString {
		/**
		 * The constant names double as the string resource names that loadLocalizedStrings looks
		 * up, so renaming a constant breaks its override.
		 */
		ags_data_for_pie_chart_is_invalid, ags_media, ags_no_url_provided, ags_attachments, ags_retrieving_attachments, ags_out_of_memory_when_retrieving_medium, ags_cannot_load_image, ags_cannot_load_image_due_to_an_invalid_url, ags_cannot_load_image_due_to_low_memory, ags_add_attachment, ags_size, ags_kilobyte_abbreviation, ags_megabyte_abbreviation, ags_type, ags_filetype_image, ags_filetype_word, ags_filetype_text, ags_filetype_pdf, ags_filetype_video, ags_filetype_other, ags_attachment_does_not_exist_on_disk, ags_attachment_could_not_be_read_from_disk, ags_error, ags_view_pdf, ags_view_text, ags_view_video, ags_view_word, ags_view_other, ags_could_not_write_file_to_sd_card, ags_delete, ags_open, ags_download, ags_no_application_available_to_view_this_file_type, ags_cannot_exceed_maximum_date, ags_cannot_exceed_minimum_date
	}

	/**
	 * Cancels editing on the selected popup, if any.
	 */
	public void cancelEditing() {
		// Only the attachments are reset; edit mode, hasChanges and the toolbar are left as they
		// are, so setEditingMode(false) is still needed to leave editing.
		if (getSelectedPopup() != null) {
			// The call goes to whatever popup is selected at the moment of the call.
			getSelectedPopup().resetAttachments();
		}
	}

}
