package com.aldevik.smartschool.entity.incentiveevaluation;

import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;

/**
 * 激励评价中某班某天的学生（字段同课堂优化的学生）
 */
public class IncentiveEvaluationStudent extends ClassOptimizationStudent {
}
