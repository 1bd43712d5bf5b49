package ilog.views.gantt.graphic;

/* synthetic */ class IlvActivityTileLayout$1 {
}
