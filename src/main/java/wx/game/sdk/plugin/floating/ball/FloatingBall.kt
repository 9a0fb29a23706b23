/*
 * Shows a draggable floating ball with a pop-up menu as an attached window in one Activity, added,
 * moved and removed through its WindowManager. initFloatSetting must run before any other call,
 * because it fills the lateinit window params, views, Handler and animator that every other method
 * reads. A drag changes the shared layout params' x and y, and on release kickFloatPosition
 * animates x to the nearer screen edge. A delayed Handler message swaps the ball for an edge icon
 * after it sits idle; touches, opening the menu and removal clear that message. removeFloatView
 * saves the position to preferences when the orientation still matches.
 */
package wx.game.sdk.plugin.floating.ball

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import wx.game.sdk.plugin.GameSdk
import wx.game.sdk.plugin.utils.LogUtil
import wx.game.sdk.plugin.utils.PreferencesUtil
import wx.game.sdk.plugin.utils.ResourceUtil
import wx.game.sdk.plugin.utils.SizeUtil
import wx.game.sdk.plugin.utils.findViewByNameFromOneself
import wx.game.sdk.plugin.utils.setShow

/**
 * @description: 悬浮球
 */
class FloatingBall private constructor() {

    companion object {
        /**
         * The constructor is private, so this synchronized lazy value is the only instance, and
         * its state carries over across Activities.
         */
        val instance: FloatingBall by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FloatingBall()
        }

        //悬浮球布局名
        const val FLOAT_LAYOUT_ID: String = "wx_view_float"
        /**
         * Converted from dp to pixels, this sets the window height and the x offset for the right
         * edge; for example, 40 dp at density 2 gives 80 px.
         */
        const val WINDOW_SIZE = 40f
        const val MARGIN_SIZE = 40f
        /**
         * Message code that sendBallMsg queues and FloatHandleCallback handles to switch the ball
         * to its edge icon.
         */
        private const val BALL_SUBTRANSPARENT = 10001

        const val TAG = "FloatingBall"
        /**
         * Resolved when the companion object is first used, so GameSdk.getApplication() must
         * already return a context at that point.
         */
        val DEFAULT_BALL_ID = ResourceUtil.getDrawableId(GameSdk.getApplication(), "wx_ic_logo")
        const val WX_BALL_LEFT = "wx_ball_left"
        const val WX_BALL_RIGHT = "wx_ball_right"
        const val LQ_ICON = "wx_ic_logo"
        private const val POSITION_TAG: String = "POSITION_TAG" // 测试日志
    }

    /**
     * Set to true only after addView succeeds; addFloatView, updateFloatView and removeFloatView
     * all check it first.
     */
    var isShow = false//当前悬浮球是否正在显示

    private lateinit var mActivity: Activity
    private lateinit var mHandler: Handler
    private lateinit var mWM: WindowManager
    /**
     * Because gravity is TOP|LEFT, x and y are pixel offsets from the screen's top-left corner.
     * Dragging, the animator and refreshLayoutParams all read or write them.
     */
    private lateinit var mWMParams: WindowManager.LayoutParams //悬浮球布局参数

    private lateinit var mFloatContentView: FrameLayout

    //悬浮球布局和里面的各个view
    private lateinit var mFloatBallParent: FrameLayout
    private lateinit var mFloatBall: ImageView
    private lateinit var mFloatBallMenu: LinearLayout
    private lateinit var mViewNotice: View//通知
    private lateinit var mViewAccount: View//我的帐号
    private lateinit var mViewService: View//我的客服
    private lateinit var mViewActivity: View//活动
    private lateinit var mViewShare: View//分享
    private lateinit var mViewMore: View//更多

    private var mWidthPixels = 0//屏幕宽
    private var mHeightPixels = 0//屏幕高

    private var orientation = 0//屏幕方向
    private var isMenuShow: Boolean = false//菜单是否显示
    private var isHandleBall: Boolean = false
    private var firstAutoShowMenu = false
    /**
     * kickFloatPosition replaces this with a new animator each time, so cancel and isRunning
     * checks always act on the latest one.
     */
    private lateinit var kickBackAnimator: ValueAnimator //弹回去动画
    /**
     * Last raw pointer position during a drag, so each MOVE adds only the change since the
     * previous event.
     */
    var startX: Float = 0f
    var startY: Float = 0f
    /**
     * Pointer position at ACTION_DOWN, compared with the touch slop on release to tell a drag from
     * a tap.
     */
    var tempX = 0f
    var tempY = 0f
    private var adjustTime: Long = 1000 // 悬浮球定位时间

    private var mTouchSlop = 0//系统识别的最小移动距离
    private val halfBallTime: Long = 3000 //悬浮球切换为贴边图标的延迟时间
    private var overshootTension = 3f

    /**
     * Order matters: initWindowSetting creates mWMParams, which initFloatAnimator reads, and
     * initFloatView creates mHandler before it calls sendBallMsg.
     */
    fun initFloatSetting(activity: Activity) {
        mActivity = activity
        initWindowSetting()
        initFloatView()
        initFloatAnimator()
        initBallState()
    }

    /**
     * Resets only the two flags and leaves the window untouched.
     */
    fun initBallState() {
        isShow = false
        isMenuShow = false
    }

    /**
     * 初始化悬浮球动画
     */
    private fun initFloatAnimator() {
        // Never started here. It exists so the isRunning checks in the touch listener and in
        // removeFloatView have an animator before the first kick-back.
        kickBackAnimator = ValueAnimator.ofFloat(mWMParams.x.toFloat(), 0F)
        kickBackAnimator.duration = adjustTime
        kickBackAnimator.interpolator = OvershootInterpolator(overshootTension)
        kickBackAnimator.addUpdateListener {
            mWMParams.x = (it.animatedValue as Float).toInt()
            updateFloatView()
        }
    }

    /**
     * 初始化window布局参数
     */
    private fun initWindowSetting() {
        // mWM must be assigned before getScreenSize reads its default display.
        mWM = mActivity.windowManager
        getScreenSize()
        mWMParams = WindowManager.LayoutParams()
        mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        mWMParams.format = PixelFormat.RGBA_8888
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED// 不能获得焦点
        mWMParams.gravity = Gravity.TOP or Gravity.LEFT
        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        mWMParams.height = SizeUtil.dip2px(mActivity, WINDOW_SIZE)
        // The saved or default x is snapped to an edge. With a width of 1080 and a ball of 80 px,
        // a saved 300 (under 540) becomes 0 and a saved 700 becomes 1000. With no saved value, the
        // ball starts on the right.
        mWMParams.x = PreferencesUtil.getInt(mActivity, "lastX", mWidthPixels - SizeUtil.dip2px(mActivity, WINDOW_SIZE))
        if (this.mWMParams.x < mWidthPixels / 2) {
            mWMParams.x = 0
        } else {
            mWMParams.x = mWidthPixels - SizeUtil.dip2px(mActivity, WINDOW_SIZE)

        }
        // The default y centres the window vertically: (1920 - 80) / 2 = 920. A saved value below
        // 0 or above the screen height is reset to this centre.
        mWMParams.y = PreferencesUtil.getInt(mActivity, "lastY", (mHeightPixels - mWMParams.height) / 2)

        if (this.mWMParams.y < 0 || this.mWMParams.y > mHeightPixels) {
            mWMParams.y = (mHeightPixels - mWMParams.height) / 2
        }

        // Minimum movement in pixels that the touch listener counts as a drag instead of a tap.
        mTouchSlop = ViewConfiguration.get(mActivity).scaledTouchSlop
        LogUtil.i(TAG, "initParams--x: ${mWMParams.x}")
        LogUtil.i(TAG, "initParams--y: ${mWMParams.y}")
    }

    /**
     * 初始化浮窗视图
     */
    private fun initFloatView() {
        //通过xml引入的view
        mFloatContentView = ResourceUtil.inflateViewByXML(mActivity, FLOAT_LAYOUT_ID) as FrameLayout

        //获取各个view
        mFloatBall = findViewByNameFromOneself(mFloatContentView, "wx_iv_float") as ImageView
        mFloatBallMenu = findViewByNameFromOneself(mFloatContentView, "wx_ll_menu") as LinearLayout
        mViewNotice = findViewByNameFromOneself(mFloatContentView, "wx_ll_notice")  //通知
        mViewService = findViewByNameFromOneself(mFloatContentView, "wx_ll_service")  //客服
        mViewAccount = findViewByNameFromOneself(mFloatContentView, "wx_ll_account")  //帐号
        mViewActivity = findViewByNameFromOneself(mFloatContentView, "wx_ll_activity")  //活动
        mViewShare = findViewByNameFromOneself(mFloatContentView, "wx_ll_share")  //分享
        mViewMore = findViewByNameFromOneself(mFloatContentView, "wx_ll_more")  //更多
        mFloatBallParent = findViewByNameFromOneself(mFloatContentView, "wx_fl_float_parent") as FrameLayout  // 悬浮球父布局

        mFloatBall.setImageResource(DEFAULT_BALL_ID)
        mFloatBall.setOnClickListener(FloatViewClick())
        mFloatBall.setOnTouchListener(FloatTouchListener())

        mHandler = Handler(mActivity.mainLooper, FloatHandleCallback())

        //默认设置隐藏
        setShow(mFloatBallMenu, false)

        // Measured with UNSPECIFIED specs so the content has a measured size before it is attached
        // to any window.
        mFloatContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mFloatContentView.setBackgroundResource(0)

        // Sets the default icon and starts the idle timer, even though the view is not yet added.
        setBallImage(true)
        sendBallMsg()

        initViewSetting()

    }

    /**
     * 初始化view的属性,点击事件等
     */
    private fun initViewSetting() {

        mViewNotice.setOnClickListener {
            // TODO 待实现 通知面板
            hideMenu()
        }
        mViewAccount.setOnClickListener {
            // TODO 帐号详情
            GameSdk.openUserCenter(mActivity)
            hideMenu()
        }
        mViewService.setOnClickListener {
            // TODO 待实现 客服
            GameSdk.openUserServer(mActivity)
            hideMenu()
        }
        mViewMore.setOnClickListener {
            // TODO 待实现 更多
            hideMenu()
        }
        mViewShare.setOnClickListener {
            // TODO 待实现 分享
            hideMenu()
        }
        mViewActivity.setOnClickListener {
            // TODO 待实现 活动
            hideMenu()
        }
        // Of the six menu entries, only account and service stay visible.
        setShow(mViewNotice, false)
        setShow(mViewActivity, false)
        setShow(mViewShare, false)
        setShow(mViewMore, false)
    }

    /**
     * 获取屏幕尺寸
     */
    private fun getScreenSize() {
        // The navigation bar height is added to the height in portrait and to the width in
        // landscape. The orientation captured here is compared again in removeFloatView.
        val dm = DisplayMetrics()
        // 取得窗口属性
        mWM.defaultDisplay.getMetrics(dm)

        orientation = mActivity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWidthPixels = dm.widthPixels
            mHeightPixels = dm.heightPixels + SizeUtil.getNavigationBarHeight(mActivity)
        } else {
            mWidthPixels = dm.widthPixels + SizeUtil.getNavigationBarHeight(mActivity)
            mHeightPixels = dm.heightPixels
        }

        LogUtil.i(TAG, "屏幕宽:$mWidthPixels,高:$mHeightPixels")
    }

    /**
     * 显示到屏幕
     */
    fun addFloatView() {
        // The isShow check stops a second call from adding the same view twice.
        if (activityIsAvailable() && !isShow) {
            try {
                LogUtil.i(TAG, "添加悬浮球")
                mWM.addView(mFloatContentView, mWMParams)
                isShow = true
                mFloatBall.isEnabled = true
                // Restarts the idle timer once the ball is on screen.
                sendBallMsg()
            } catch (e: Exception) {
                LogUtil.e(TAG, e)
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新位置 isShow才会更新 不显示则不会更新
     */
    fun updateFloatView() {
        // Does nothing while the ball is hidden, so animator frames after removal do not touch a
        // detached view.
        if (activityIsAvailable() && isShow) {
            try {
                mWM.updateViewLayout(mFloatContentView, mWMParams)
                isShow = true
            } catch (e: Exception) {
                LogUtil.e(TAG, e)
                e.printStackTrace()
            }
        }
    }

    /**
     * 移除浮窗
     */
    fun removeFloatView(activity: Activity) {
        if (!isShow) return
        try {
            // Coordinates belong to the screen size captured at init, so they are saved only when
            // the orientation has not changed since then.
            if (activity.resources.configuration.orientation == orientation) {
                // 记住最后位置
                PreferencesUtil.put(activity, "lastX", mWMParams.x)
                PreferencesUtil.put(activity, "lastY", mWMParams.y)
            }
            // Cancelling first stops the update listener from moving a view that is being removed.
            // A cancel also ends the animator, and its end listener can queue the edge-icon message.
            // removeBallMsg runs afterwards to clear that message.
            if (kickBackAnimator.isRunning) {
                kickBackAnimator.cancel()
            }
            removeBallMsg()
            mWM.removeViewImmediate(mFloatContentView)
            isShow = false
            isMenuShow = false
            LogUtil.i(TAG, "移除悬浮球")
        } catch (e: Exception) {
            LogUtil.e(TAG, e)
            e.printStackTrace()
        }
    }

    /**
     * Checks only isFinishing on the Activity stored at init.
     */
    private fun activityIsAvailable(): Boolean {
        return !mActivity.isFinishing
    }

    /**
     * Compares the window's left x with the screen midpoint, not the ball's centre.
     */
    private fun floatBallIsLeft(): Boolean {
        return mWMParams.x < mWidthPixels / 2
    }

    /**
     * 自动调节
     */
    private fun kickFloatPosition() {
        // A new kick-back is ignored while one is still running.
        if (kickBackAnimator.isRunning) return
        // Uses the ball's centre. With width 1080 and a ball 80 px wide, x = 480 gives a centre of
        // 520, which is under 540, so the target is 0. x = 520 gives 560, so the target is 1000.
        val x: Int = if (mWMParams.x + mFloatBall.width / 2 < mWidthPixels / 2)
            0
        else
            mWidthPixels - mFloatBall.width

        kickBackAnimator = ValueAnimator.ofFloat(mWMParams.x.toFloat(), x.toFloat())
        kickBackAnimator.duration = adjustTime
        kickBackAnimator.interpolator = OvershootInterpolator(overshootTension)
        kickBackAnimator.addUpdateListener {
            mWMParams.x = (it.animatedValue as Float).toInt()
            updateFloatView()
        }

        // Only this new animator gets the end listener, so the placeholder from initFloatAnimator
        // never queues the edge-icon message.
        kickBackAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // An open menu keeps the ball as it is; hideMenu's kick-back schedules the edge icon.
                if (!isMenuShow) sendBallMsg()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        kickBackAnimator.start()
    }

    /**
     * 显示菜单
     */
    private fun showMenu() {
        try {
            LogUtil.i(TAG, "showMenu")
            // Margins and gravity are set before the menu is shown, so it opens on the side away
            // from the edge the ball sits on.
            refreshLayoutParams()
            mFloatContentView.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "wx_menu_bg"))
            setShow(mFloatBallMenu, true)
            updateFloatView()
            isMenuShow = true
            // Clears the idle timer so the ball does not switch to its edge icon while the menu is
            // open.
            removeBallMsg()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideMenu() {
        try {
            LogUtil.i(TAG, "hideMenu")
            // The early return means an edge-icon switch with the menu closed does not start
            // another kick-back.
            if (mFloatBallMenu.visibility == View.GONE) return
            setShow(mFloatBallMenu, false)
            isMenuShow = false
            mFloatContentView.setBackgroundResource(0)
            // The ball is disabled for 200 ms after the menu closes, so a tap in that gap does not
            // reopen it at once.
            mFloatBall.isEnabled = false
            LogUtil.i(TAG, "mFloatBall.isEnabled = false")
            mHandler.postDelayed({
                mFloatBall.isEnabled = true
                LogUtil.i(TAG, "mFloatBall.isEnabled = true")
            }, 200)
            // isMenuShow is already false, so this animation's end listener queues the edge-icon
            // message.
            kickFloatPosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call queues one more message; the handler's return value is not used by any caller.
     */
    private fun sendBallMsg(): Boolean {
        //延迟后切换为贴边图标
        return mHandler.sendEmptyMessageDelayed(BALL_SUBTRANSPARENT, halfBallTime)
    }

    private fun removeBallMsg() {
        if (mHandler.hasMessages(BALL_SUBTRANSPARENT)) {
            mHandler.removeMessages(BALL_SUBTRANSPARENT)
            LogUtil.i(TAG, "remove handler what $BALL_SUBTRANSPARENT")
        }
    }

    /**
     * 根据悬浮球位置重新设置布局参数
     */
    private fun refreshLayoutParams() {
        //菜单布局参数更新
        val menuParams: FrameLayout.LayoutParams = mFloatBallMenu.layoutParams as FrameLayout.LayoutParams
        // The margin moves the menu past the ball. When the ball is on the left, the menu gets a
        // 40 dp left margin and LEFT gravity; otherwise it gets a right margin and RIGHT gravity.
        val space = SizeUtil.dip2px(mActivity, MARGIN_SIZE)
        menuParams.setMargins(if (floatBallIsLeft()) space else 0, 0, if (floatBallIsLeft()) 0 else space, 0)
        menuParams.gravity = if (floatBallIsLeft()) Gravity.LEFT else Gravity.RIGHT
        mFloatBallMenu.layoutParams = menuParams

        //悬浮球父布局参数更新
        val ballParentParams: FrameLayout.LayoutParams = mFloatBallParent.layoutParams as FrameLayout.LayoutParams
        ballParentParams.gravity = if (floatBallIsLeft()) Gravity.LEFT else Gravity.RIGHT
        mFloatBallParent.layoutParams = ballParentParams

        //悬浮球布局参数更新
        val ballParams: FrameLayout.LayoutParams = mFloatBall.layoutParams as FrameLayout.LayoutParams
        ballParams.gravity = if (floatBallIsLeft()) Gravity.LEFT else Gravity.RIGHT
        mFloatBall.layoutParams = ballParams

    }

    /**
     * 设置悬浮球icon
     */
    private fun setBallImage(isDefault: Boolean) {
        // true restores the normal logo. false closes the menu and shows an edge image chosen by
        // side: WX_BALL_RIGHT when the ball is left of the midpoint, WX_BALL_LEFT otherwise.
        if (isDefault) {
            mFloatBall.setImageResource(ResourceUtil.getDrawableId(mActivity, LQ_ICON))
        } else {
            hideMenu()
            val leftRightBackgroundId = ResourceUtil.getDrawableId(mActivity, if (floatBallIsLeft()) WX_BALL_RIGHT else WX_BALL_LEFT)
            mFloatBall.setImageResource(leftRightBackgroundId)
            refreshLayoutParams()
        }
    }

    //点击事件
    inner class FloatViewClick : View.OnClickListener {
        override fun onClick(v: View?) {
            LogUtil.i(TAG, "float ball onClick")
            // One tap toggles the menu, based on isMenuShow.
            if (isMenuShow) hideMenu() else showMenu()
        }
    }

    inner class FloatTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {

            // Every touch event stops a running kick-back and the pending edge-icon switch. The
            // order matters because cancel can queue the message again through onAnimationEnd.
            if (kickBackAnimator.isRunning)
                kickBackAnimator.cancel()
            removeBallMsg()

            event?.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        LogUtil.i(TAG, "----down---")
                        isHandleBall = true
                        // Restores the normal logo as soon as a touch starts, undoing any edge
                        // icon.
                        setBallImage(true)
                        this@FloatingBall.startX = it.rawX
                        this@FloatingBall.startY = it.rawY
                        tempX = it.rawX
                        tempY = it.rawY
                        LogUtil.i(POSITION_TAG, "startX:$startX startY:$startY")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        LogUtil.i(TAG, "---move--")
                        isHandleBall = true
                        LogUtil.i(POSITION_TAG, "rawX:${it.rawX} rawY:${it.rawY}")
                        val endX: Float = it.rawX
                        val endY: Float = it.rawY
                        // Each delta is cut to an int and startX is reset to the exact raw value,
                        // so a 3.6 px step moves the window by 3 px.
                        val moveX: Int = (endX - this@FloatingBall.startX).toInt()
                        val moveY: Int = (endY - this@FloatingBall.startY).toInt()
                        //移动
                        this@FloatingBall.mWMParams.apply {
                            x += moveX
                            y += moveY
                        }
                        updateFloatView()
                        this@FloatingBall.startX = endX
                        this@FloatingBall.startY = endY
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        LogUtil.i(TAG, "触发事件--- up or cancel")
                        isHandleBall = false
                        val endX: Float = it.rawX
                        val endY: Float = it.rawY
                        // 位置由 kickFloatPosition 统一调整
                        kickFloatPosition()
                        // A release after a drag is consumed, so it does not reach FloatViewClick.
                        if (Math.abs(endX - tempX) > mTouchSlop || Math.abs(endY - tempY) > mTouchSlop) return true
                    }
                    else -> LogUtil.i(TAG, "onTouchError")
                }
            }

            // Returning false lets the View's own touch handling run, which turns a short tap into
            // a FloatViewClick call.
            return false

        }
    }

    inner class FloatHandleCallback : Handler.Callback {
        /**
         * When the idle message arrives, setBallImage(false) closes the menu and switches to the
         * edge icon. Returning false only reports the message as not consumed by this callback.
         */
        override fun handleMessage(msg: Message): Boolean {
            LogUtil.i(TAG, "接收handler what :${msg.what}")
            when (msg.what) {
                BALL_SUBTRANSPARENT -> {
                    setBallImage(false)
                }
            }
            return false
        }

    }
}
