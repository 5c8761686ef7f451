package com.soldador.newgrouplive.widget

/**
 * Chart drawing style, either a curved line graph or a bar chart.
 */
enum class LineType {
    LINE_GRAPH, //曲线
    BAR_CHART //柱状图
}
