/*
 * A RelativeLayout that fills a background shape with optional semicircular ends and plays a touch
 * ripple: a translucent overlay plus a circle growing from the touch point. Touches go through a
 * GestureDetector, and both a tap and a long press start the animation. onDraw advances the
 * animation one frame per call and schedules the next frame through a Handler that invalidates the
 * view. Once the grow phase is over and the finger is up, a fade phase runs. After the fade, the
 * wave listeners fire, and so does the item listener of an enclosing AdapterView. Unless repeats
 * are allowed, clicks are limited to one per 2000 ms.
 */
package com.aldevik.smartschool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.aldevik.smartschool.R;

public class WaveView extends RelativeLayout {

	/**水波纹点击事件监听*/
	public interface WaveClickListener {
		public void onClick(View v);
	}
	
	public interface WaveLongClickListener {
		public void onLongClick(View v);
	}
	
	/**不设置圆角*/
	public static int ROUND_NONE = -1;
	/**设置四角圆角*/
	public static int ROUND_ALL = 0;
	/**设置左角圆角*/
	public static int ROUND_LEFT = 1;
	/**设置右角圆角*/
	public static int ROUND_RIGHT = 2;
	
	/**
	 * Stays null in edit mode, because init sets nothing up there.
	 */
	private Paint paint;
	/**
	 * SRC_ATOP keeps the ripple circle only where pixels were already drawn beneath it, so the
	 * circle stays inside what was painted first.
	 */
	private PorterDuffXfermode pdx = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	
	/**是否可重复点击显示点击波纹效果*/
	private boolean isAllowRepeat;
	
	/**上次点击时间*/
	private long time;
	
	/**设置是否使用水波纹效果*/
	private boolean useWave;
	
	/**设置是否使用背景*/
	private boolean useBg;
	
	/**设置是否使用动画效果*/
	private boolean usePro;
	
	/**圆角位置*/
	private int roundPosition = ROUND_LEFT;
	
	/**背景颜色*/
	private int backgourndColor;
	
	/**公用颜色*/
	private int color;
	
	/**点击背景颜色*/
	private int bgColor;
	
	/**动画颜色*/
	private int proColor;
	
	/**背景透明度*/
	private int bgAlpha;
	
	/**动画透明度*/
	private int proAlpha;
	
	/**动画持续时间*/
	private int duration;
	
	/**动画帧率*/
	private int frameRate;
	
	/**隐藏动画持续时间*/
	private int hideDuration;
	
	/**隐藏动画帧率*/
	private int hideFrameRate;
	
	/**view高*/
	private int vh;
	
	/**view中间高度*/
	private int cvh;
	
	/**view宽*/
	private int vw;
	
	/**背景圆角半径*/
	private int bgRadius;
	
	/**背景*/
	private Path bgPath;
	/**
	 * Reused as the oval bounds for each arc of the background path.
	 */
	private RectF bgRectF;
	
	/**
	 * When true, the 2000 ms gap between dispatched clicks is skipped.
	 */
	public void setAllowRepeat(boolean isAllowRepeat) {
		this.isAllowRepeat = isAllowRepeat;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		vw = w;
		vh = h;
		cvh = vh/2; 
		// The radius is half the height, so each rounded end is a full semicircle.
		bgRadius = cvh;
		if (bgPath == null) {
			bgPath = new Path();
		}
		if ( bgRectF == null) {
			bgRectF = new RectF();
		}
		
		bgPath.reset();
		// For example, w=200 and h=60 give radius 30 and oval (140,0,200,60); the top edge runs to
		// x=170, and a 180° clockwise arc joins it to the bottom edge.
		if (roundPosition == ROUND_RIGHT) {
			bgRectF.set(vw-bgRadius*2, 0, vw, vh);
			bgPath.moveTo(0, 0);
			bgPath.lineTo(vw-bgRadius, 0);
			bgPath.arcTo(bgRectF, -90, 180);
			bgPath.lineTo(0, vh);
			bgPath.close();
		} else if (roundPosition == ROUND_LEFT) {
			bgRectF.set(0, 0, bgRadius*2, vh);
			bgPath.moveTo(vw, 0);
			bgPath.lineTo(bgRadius, 0);
			// A negative sweep goes counter-clockwise, from the top of the left oval round to its
			// bottom.
			bgPath.arcTo(bgRectF, -90, -180);
			bgPath.lineTo(vw, vh);
			bgPath.close();
		} else if(roundPosition == ROUND_ALL) {
			bgRectF.set(0, 0, bgRadius*2, vh);
			bgPath.moveTo(bgRadius, 0);
			bgPath.arcTo(bgRectF, -90, -180);
			bgPath.lineTo(vw-bgRadius, vh);
			bgRectF.set(vw-bgRadius*2, 0, vw, vh);
			// Starting at the bottom (90°), the arc sweeps back through 0° to -90°, so it draws
			// the right end before the path closes along the top.
			bgPath.arcTo(bgRectF, 90, -180);
			bgPath.close();
		} else {
			// ROUND_NONE, or any unrecognised value, gives a plain rectangle.
			bgPath.moveTo(0, 0);
			bgPath.lineTo(vw, 0);
			bgPath.lineTo(vw, vh);
			bgPath.lineTo(0, vh);
			bgPath.close();
		}
	}

	public WaveView(Context context) {
		super(context);
		init(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressLint("NewApi") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//设置背景颜色
		if (paint != null) {
			paint.setColor(backgourndColor);
			canvas.drawPath(bgPath, paint);
		}
		
		// With the defaults duration 50 and frameRate 10, growth draws frames for timer 0 to 5 (50
		// >= 50), which leaves timer at 6. The next frame has 50 < 60 and, if the finger is up,
		// moves to the fade.
		if (isRunningAnim) {
			if (duration < timer * frameRate && !isDrag) {
				if (hideDuration >= hideTimer * hideFrameRate) {
					// Alpha falls linearly with the fraction of the fade that has passed; for
					// example bgAlpha 80, hideDuration 100, hideFrameRate 10 and hideTimer 5 give
					// 80 × 0.5 = 40.
					int bgHideAlpha = (int) (bgAlpha * (1f - (float) hideTimer * hideFrameRate / hideDuration));
					int proHideAlpha = (int) (proAlpha * (1f - (float) hideTimer * hideFrameRate / hideDuration));
					if (useBg) {
						paint.setColor(bgColor);
						paint.setAlpha(bgHideAlpha);
						paint.setXfermode(null);
						canvas.drawPath(bgPath, paint);
					}
					if (usePro) {
						paint.setColor(proColor);
						paint.setAlpha(proHideAlpha);
						paint.setXfermode(pdx);
						// timer does not change during the fade, so the circle keeps its final
						// radius. With the defaults, that is 1.2 times the larger side.
						buildRunPath(Math.max(vw, vh) * ((float) timer * frameRate / duration));
						canvas.drawPath(proPath, paint);
					}
					hideTimer++;

					// The frame-rate field is used as the delay in milliseconds before the next
					// frame.
					canvasHandler.postDelayed(redrawRunnable, hideFrameRate);

				} else {
					// Counters are reset and one more redraw is posted so the overlay is cleared
					// before the listeners are called.
					isRunningAnim = false;
					timer = 0;
					hideTimer = 0;
					canvasHandler.post(redrawRunnable);
					long cur = System.currentTimeMillis();
					if (isAllowRepeat) {
						// The flag is cleared so that a following tap counts as a plain click.
						if (isLongClick) {
							isLongClick = false;
							if (mLongClickListener != null) {
								mLongClickListener.onLongClick(this);
							}
							sendClickEvent(true);
						} else {
							if (mCLickListener != null) {
								mCLickListener.onClick(this);
							}
							sendClickEvent(false);
						}

					} else if (cur - time > 2000) {
						if (isLongClick) {
							isLongClick = false;
							if (mLongClickListener != null) {
								mLongClickListener.onLongClick(this);
							}
							sendClickEvent(true);
						} else {
							if (mCLickListener != null) {
								mCLickListener.onClick(this);
							}
							sendClickEvent(false);
						}
						time = cur;
					}
				}
			} else {
				if (useBg) {
					paint.setColor(bgColor);
					paint.setAlpha(bgAlpha);
					paint.setXfermode(null);
					canvas.drawPath(bgPath, paint);
				}
				if (usePro) {
					paint.setColor(proColor);
					paint.setAlpha(proAlpha);
					paint.setXfermode(pdx);
				}
				{
					if (duration >= timer * frameRate) {

						if (usePro) {
							buildRunPath(Math.max(vw, vh) * ((float) timer * frameRate / duration));
							canvas.drawPath(proPath, paint);
						}

						timer++;
						// A new frame is queued while growth continues, or after it ends if the
						// finger is up. While a long press is held, no frame is queued until
						// ACTION_UP invalidates the view.
						if (duration >= timer * frameRate || !isDrag) {
							canvasHandler.postDelayed(redrawRunnable, frameRate);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a full circle of radius radio centred on the touch point. The bgPath check means
	 * nothing is built before the first size change.
	 */
	private void buildRunPath(float radio) {
		if (bgPath != null) {
			proPath.reset();
			proRectF.set(start.x - radio, start.y - radio, start.x + radio, start.y + radio);
			proPath.addArc(proRectF, 0, 360);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		// In edit mode, paint, the detector and the handler stay null.
		if (!isInEditMode()) {

			paint = new Paint();
			paint.setAntiAlias(true);
			if (attrs != null) {
				// The TypedArray is recycled once every attribute has been read.
				TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
				useWave = a.getBoolean(R.styleable.WaveView_wave_useWave, true);
				roundPosition = a.getInt(R.styleable.WaveView_wave_roundPosition, ROUND_NONE);
				backgourndColor = a.getColor(R.styleable.WaveView_wave_backgroundColor, 0);
				color = a.getColor(R.styleable.WaveView_wave_waveColor, Color.WHITE);
				useBg = a.getBoolean(R.styleable.WaveView_wave_useBg, true);
				usePro = a.getBoolean(R.styleable.WaveView_wave_usePro, true);
				// A single colour is used for both the overlay and the circle, and the run and
				// background setters can change them later one at a time.
				bgColor = color;
				proColor = color;
				bgAlpha = a.getInt(R.styleable.WaveView_wave_bgAlpha, 80);
				proAlpha = a.getInt(R.styleable.WaveView_wave_proAlpha, 30);
				duration = a.getInt(R.styleable.WaveView_wave_duration, 50);
				frameRate = a.getInt(R.styleable.WaveView_wave_frameRate, 10);
				hideDuration = a.getInt(R.styleable.WaveView_wave_hideDuration, 1);
				hideFrameRate = a.getInt(R.styleable.WaveView_wave_hideFrameRate, 10);
				a.recycle();

			} else {
				useWave = true;
				roundPosition = ROUND_NONE;
				backgourndColor = 0;
				color = Color.WHITE;
				useBg = true;
				usePro = true;
				bgColor = color;
				proColor = color;
				bgAlpha = 80;
				proAlpha = 30;
				duration = 50;
				frameRate = 10;
				hideDuration = 1;
				hideFrameRate = 10;
			}
			start = new PointF();
			// Without this, a ViewGroup skips onDraw, and neither the background nor the ripple
			// would be painted.
			setWillNotDraw(false);
			setDrawingCacheEnabled(false);
			setClickable(true);
			// new Handler() binds to the looper of the thread running init, so frames are posted
			// to that thread.
			canvasHandler = new Handler();

			proPath = new Path();
			proRectF = new RectF();

			// onDown clears both flags for each new gesture. onLongPress marks a held long press
			// and starts the ripple. onSingleTapUp returns true, so onTouchEvent starts the ripple
			// when a tap is released.
			gd = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
					isDrag = true;
					isLongClick = true;
					animateRipple(e.getX(), e.getY());
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					isLongClick = false;
					isDrag = false;
					return super.onDown(e);
				}

			});
		}
	}

	private boolean isDrag;
	private GestureDetector gd;

	private RectF proRectF;
	private Path proPath;
	private int timer;
	private int hideTimer;
	private final Runnable redrawRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};
	private Handler canvasHandler;
	/**
	 * Stays true from the start of the ripple until the fade ends. While it is true, new ripples
	 * are ignored.
	 */
	private boolean isRunningAnim = false;

	private PointF start;

	public void animateRipple(float x, float y) {
		createAnimation(x, y);
	}

	private void createAnimation(float x, float y) {
		// Ignored while the view is disabled or a ripple is already running, so a second tap
		// cannot restart the animation partway through.
		if (isEnabled() && !isRunningAnim) {

			isRunningAnim = true;
			start.set(x, y);
			invalidate();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (useWave) {
			if (gd.onTouchEvent(event)) {
				animateRipple(event.getX(), event.getY());
			}

			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					// Releasing the drag lets a held long-press ripple move on to its fade on the
					// redraw that follows.
					isDrag = false;
					invalidate();
					break;

			}
		} else {
			return super.onTouchEvent(event);
		}

		// With the wave on, the view always consumes touches, so its parent and the standard click
		// listeners never see them; clicks arrive only through the wave listeners.
		return true;
	}
	
	private WaveClickListener mCLickListener;
	
	private WaveLongClickListener mLongClickListener;
	
	private boolean isLongClick;
	
	public void setWaveClickListener (WaveClickListener listener) {
		// A null listener is ignored, so passing null cannot remove a listener that was set
		// earlier.
		if (listener != null) {
			mCLickListener = listener;
		}
	}
	
	public void setWaveLongClickListener(WaveLongClickListener listener) {
		if (listener != null) {
			mLongClickListener = listener;
		}
	}
	
	private void sendClickEvent (Boolean isLongClick) {
		// Because the view takes its own touches, a parent AdapterView would not get item clicks
		// on its own. The click is forwarded with the position that the adapter view reports for
		// this view.
		if (getParent() instanceof AdapterView<?>) {  
            AdapterView<?> adapter = (AdapterView<?>) getParent();  
            int position = adapter.getPositionForView(this);  
            long id = adapter.getItemIdAtPosition(position);  
            if (isLongClick) {
            	if(adapter.getOnItemLongClickListener() != null){
                    adapter.getOnItemLongClickListener().onItemLongClick(adapter, this, position, id);  
                }
            } else {
            	 if(adapter.getOnItemClickListener() != null){
            		 adapter.getOnItemClickListener().onItemClick(adapter, this, position, id);
            	 }
            }
        }  
	}

	public int getWaveBgColor() {
		return bgColor;
	}

	/**
	 * This setter and the other colour, alpha and timing setters below it do not invalidate, so
	 * changes show from the next frame drawn.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public int getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(int bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public int getRunColor() {
		return proColor;
	}

	public void setRunColor(int runColor) {
		this.proColor = runColor;
	}

	public int getRunAlpha() {
		return proAlpha;
	}

	public void setRunAlpha(int runAlpha) {
		this.proAlpha = runAlpha;
	}

	public boolean isUseWave() {
		return useWave;
	}

	public void setUseWave(boolean useWave) {
		this.useWave = useWave;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getBackgourndColor() {
		return backgourndColor;
	}

	public void setBackgourndColor(int backgourndColor) {
		this.backgourndColor = backgourndColor;
		// The background is painted on every onDraw, so a redraw is requested to show the new
		// colour at once.
		invalidate();

	}

	public boolean isUseBg() {
		return useBg;
	}

	public void setUseBg(boolean useBg) {
		this.useBg = useBg;
	}

	public boolean isUsePro() {
		return usePro;
	}

	public void setUsePro(boolean usePro) {
		this.usePro = usePro;
	}
}
