/*
 * Maps animation progress onto a two-branch exponential curve after stretching the input
 * eightfold, and divides each result by the curve's raw value at input 1.
 */
package uc.uibase;

import android.view.animation.Interpolator;

public final class ExpInterpolator implements Interpolator
{
	/**
	 * 需要执行插值的关联视图
	 */
	private ScrollList view;
	
	/**
	 * 缩放系数
	 */
	private float scale;
	
	/**
	 * 构造带参数的插值器
	 * @param listView 附着的列表视图
	 */
	public ExpInterpolator(ScrollList listView)
	{
		view = listView;
		// Scale must be 1 during the next call so the raw end value is stored; afterwards
		// getInterpolation(1) returns exactly 1.
		scale = 1.f;
		scale = getInterpolation(1);
	}
	
	@Override
	public final float getInterpolation(float value)
	{
		// 计算输入值在采样区间中的映射位置
		value *= 8.f;
		// 为节约计算开销，从两段曲线中选择一段，并给出各自的计算结果
		float result = value < 1.f
				? value - (1.f - (float)Math.exp(-value))
				: 0.63212055882855770000f * (1.f - (float)Math.exp(1.f - value)) + 0.36787944117144232000f;
		return result / scale;
	}
}
